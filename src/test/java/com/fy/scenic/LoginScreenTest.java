/*
 * Checks the launcher entry: the package's launch intent resolves to LoginActivity. That screen
 * opens on the style-1 layout with the agreement box unchecked. Tapping go first asks for the
 * agreement and, once the box is ticked, asks for a phone number.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends ScreenTest {

    @Test
    public void launcherShowsPasswordLoginAndChecksAgreementThenPhone() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage("com.fy.scenic");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutLogin_style1_loginAt).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layoutLogin_style2_loginAt).getVisibility());

        ImageView check = login.findViewById(R.id.imgCheck_style1_loginAt);
        // getCreatedFromResId shows which mipmap the check image was loaded from, proving that the
        // box starts unchecked.
        assertEquals(R.mipmap.ic_check_un, shadowOf(check.getDrawable()).getCreatedFromResId());

        click(login, R.id.tvGo_style1_loginAt);
        // Without the agreement ticked, the toast mentions 用户协议 before any phone check runs.
        assertEquals(true, ShadowToast.getTextOfLatestToast().contains("用户协议"));

        click(login, R.id.imgCheck_style1_loginAt);
        click(login, R.id.tvGo_style1_loginAt);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }
}
