/*
 * Hooks the ad module into two registries: register() adds a lambda to AdMgr under the GdtAd name
 * that creates a new GdtAd each time it runs, and register(factory) binds the two ad item types to
 * their layouts and view-holder constructors.
 */
package com.velvono.ad;

import com.velvono.ad.base.AdMgr;
import com.velvono.ad.exclude.AdGdtExpressViewHolder;
import com.velvono.ad.exclude.AdGdtNativeViewHolder;
import com.velvono.ad.exclude.GdtAd;
import com.velvono.data.info.adapter.RoleFactory;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.magnet.link.R;

public final class RegisterAD {

    public final void register() {
        AdMgr.INSTANCE.register(GdtAd.Companion.getAD_NAME(), () -> new GdtAd());
    }

    public final void register(RoleFactory factory) {
        factory.registerLayout(IRole.TYPE.GDT_EXPRESS_AD, R.layout.item_express_ad);
        factory.registerLayout(IRole.TYPE.GDT_NATIVE_AD, R.layout.item_gdt_native_ad);
        factory.registerHolder(IRole.TYPE.GDT_EXPRESS_AD, it -> (AbsViewHolder) new AdGdtExpressViewHolder(it));
        factory.registerHolder(IRole.TYPE.GDT_NATIVE_AD, it -> (AbsViewHolder) new AdGdtNativeViewHolder(it));
    }

    private RegisterAD() {
        // The static block runs this private constructor once, so INSTANCE holds the only
        // instance.
        INSTANCE = this;
    }

    public static RegisterAD INSTANCE;

    static {
        new RegisterAD();
    }
}
