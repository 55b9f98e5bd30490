// Stand-in for Facebook Audience Network's Ad (its one served version does not run under
// Robolectric).
package com.facebook.ads;

public interface Ad {
}
