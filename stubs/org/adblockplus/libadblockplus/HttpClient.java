// Stand-in for the adblock engine library's HTTP side, which no registry serves: only the path of the engine's native library is kept.
package org.adblockplus.libadblockplus;

public class HttpClient {
    public static String soUrl;
}
