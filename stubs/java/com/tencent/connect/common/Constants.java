// Stand-in for the QQ open SDK's com.tencent.connect.common.Constants (no registry serves the SDK): the
// request code QQ share results come back under.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;

    private Constants() {
    }
}
