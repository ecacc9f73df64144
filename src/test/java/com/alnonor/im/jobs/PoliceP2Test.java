package com.alnonor.im.jobs;

import static com.alnonor.im.jobs.PoliceP1P4P7P17Test.login;
import static com.alnonor.im.jobs.PoliceP1P4P7P17Test.next;
import static com.alnonor.im.jobs.PoliceP1P4P7P17Test.open;
import static com.alnonor.im.jobs.PoliceP1P4P7P17Test.toast;
import static com.alnonor.im.jobs.PoliceP1P4P7P17Test.type;

import android.app.Activity;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.RegistActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Police IM job P2 (register), in a class of its own so that it runs in a JVM of its own: on a device the register
 * screen opens in a process where no earlier login runs, as log out ends the process. In one JVM with the other
 * jobs, the re-login watchdog of an earlier test's session could take over the register's connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliceP2Test {

    @Test
    public void p2RegisterFromTheLoginScreenThenLogIn() {
        TestEnv.pointAppAtThisMachine();
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.bt_login_register).performClick();
        Activity reg = next(RegistActivity.class);
        type(reg, R.id.et_reg_userid, "p2police");
        type(reg, R.id.et_reg_username, "Officer Two");
        type(reg, R.id.et_reg_password, "pw2");
        type(reg, R.id.et_reg_password_repeat, "pw2");
        reg.findViewById(R.id.bt_register).performClick();
        toast("注册成功，请登录");
        login = (LoginActivity) next(LoginActivity.class);

        reg = open(RegistActivity.class);
        type(reg, R.id.et_reg_userid, "p2police");
        type(reg, R.id.et_reg_password, "pw");
        type(reg, R.id.et_reg_password_repeat, "pw");
        reg.findViewById(R.id.bt_register).performClick();
        toast("用户已存在");

        login(login, "p2police", "pw2");
        next(HomeActivityQQ.class);
    }
}
