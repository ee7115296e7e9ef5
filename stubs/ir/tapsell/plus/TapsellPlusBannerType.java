// Stand-in for the Tapsell Plus ad SDK: the banner sizes that the app asks for.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50,
    BANNER_300x250
}
