// Stand-in for the Polyv video cloud SDK (not served by any registry): upload progress listener type
// (the app only passes it on; nothing is uploaded here).
package com.easefun.polyvsdk.net;

public interface Progress {
}
