// Stand-in for andbase (com.ab, not served by any registry): base of the library's binary response listener,
// which only extends it.
package com.ab.http;

public class AbBinaryHttpResponseListener {
}
