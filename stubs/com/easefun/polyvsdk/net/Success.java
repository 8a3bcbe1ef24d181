// Stand-in for the Polyv video cloud SDK (not served by any registry): upload success listener type
// (the app only passes it on; no upload succeeds here).
package com.easefun.polyvsdk.net;

public interface Success {
}
