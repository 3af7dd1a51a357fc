/*
 * Runnable that posts stats through StatApi using PJApi's shared static context.
 */
package com.solnevio.sdk;

import com.solnevio.sdk.api.StatApi;

final class StatPostTask implements Runnable {
    StatPostTask(PJApi pApi) {
    }

    @Override
    public final void run() {
        new StatApi().pjPost(PJApi.mContext, null);
    }
}
