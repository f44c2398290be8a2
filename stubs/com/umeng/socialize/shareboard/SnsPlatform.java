// Stand-in for the Umeng share SDK's share-board entry, which no registry serves.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
