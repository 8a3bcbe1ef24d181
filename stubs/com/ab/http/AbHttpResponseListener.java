// Stand-in for andbase (com.ab, not served by any registry): base of the library's HTTP response listeners,
// which only extend it.
package com.ab.http;

public class AbHttpResponseListener {
}
