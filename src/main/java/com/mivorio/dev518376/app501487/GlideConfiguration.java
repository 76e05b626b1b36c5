package com.mivorio.dev518376.app501487;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        // PREFER_ARGB_8888 favours full color depth at four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
