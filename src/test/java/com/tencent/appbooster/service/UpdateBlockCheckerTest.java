/*
 * Checks that UpdateBlockChecker matches app rules by certificate MD5. The test installs a package
 * with one known signature, computes that signature's MD5 as lowercase hex, and writes a rule list
 * with one rule holding that MD5 and one holding another MD5. The list is serialized to the local
 * app rule config path before the checker is queried, so the checker sees it as a config update
 * would leave it.
 */
package com.tencent.appbooster.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assistant.AppRule;
import app.assistant.AppRuleList;
import app.assistant.ConfUpdateManager;
import app.assistant.ConfigIds;
import app.assistant.JceOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateBlockCheckerTest {

    /**
     * Every rule names com.example.game, so the two rules differ only by type and MD5.
     */
    private static AppRule rule(int type, String certMd5) {
        AppRule rule = new AppRule();
        rule.packageName = "com.example.game";
        rule.ruleType = type;
        rule.certMd5 = certMd5;
        return rule;
    }

    /** A whitelist rule holding the installed app's certificate MD5 matches; one with another MD5 does not. */
    @Test
    public void ruleWithInstalledCertificateMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The digest below is taken from these same bytes, so the test does not depend on what the
        // signature holds.
        game.signatures = new Signature[] { new Signature(new byte[] { 48, 3, 2, 1, 0 }) };
        shadowOf(app.getPackageManager()).installPackage(game);
        byte[] digest = MessageDigest.getInstance("MD5").digest(game.signatures[0].toByteArray());
        // Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits, so a
        // digest whose first byte is 0x0a still starts with "0a".
        String md5 = String.format("%032x", new BigInteger(1, digest));

        // the app rule config file as the config update leaves it
        AppRuleList list = new AppRuleList();
        list.rules = new ArrayList<AppRule>();
        list.rules.add(rule(1, md5));
        // This rule's MD5 differs from the installed certificate, so it must not count as a
        // blacklist entry.
        list.rules.add(rule(0, "0123456789abcdef0123456789abcdef"));
        JceOutputStream out = new JceOutputStream();
        list.writeTo(out);
        // The file has to be in place before the checker is first asked about the package.
        FileOutputStream file = new FileOutputStream(ConfUpdateManager.getLocalPath(app, ConfigIds.APP_RULE_LIST));
        file.write(out.toByteArray());
        file.close();

        assertTrue(UpdateBlockChecker.getInstance().hasWhitelistEntry("com.example.game"));
        assertFalse(UpdateBlockChecker.getInstance().hasBlacklistEntry("com.example.game"));
    }
}
