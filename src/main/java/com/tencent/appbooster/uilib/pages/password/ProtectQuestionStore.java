/*
 * Writes the record that ForgetPasswordSwitch.getQuestion later splits at the separator.
 */
package com.tencent.appbooster.uilib.pages.password;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.CrashGuard;

import app.assistant.HashCodec;
import app.assistant.PasswordHasher;

/**
 * Stores the security question in the form FindPasswordView checks: the question key, "+++" and
 * the hash of the trimmed answer, passed through HashCodec.
 */
public class ProtectQuestionStore {

    public static void save(String questionKey, String answer) {
        // answer must be non-null because trim is called on it, and trimming means " blue " and
        // "blue" hash alike.
        String record = (questionKey + "+++" + PasswordHasher.hashPassword(answer.trim())).trim();
        AppConfigDao.getInstance().setPPackageAddress(HashCodec.encode(CrashGuard.getContext(), record));
    }
}
