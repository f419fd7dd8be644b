// Stand-in for the ad library's AdRequest, which the package registries here do not serve. Ads are
// not rebuilt: CropImageActivity only holds a field of this type.
package com.google.android.gms.ads;

/**
 * Empty here, unlike the library class, which has a Builder.
 */
public final class AdRequest {
}
