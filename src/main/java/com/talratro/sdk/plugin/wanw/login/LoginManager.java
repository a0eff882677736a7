/*
 * Keeps one locally remembered login, a name and a password, in an encrypted JSON file, and offers
 * helpers for generated credentials and user-listener notifications. The constructor runs once
 * through getInstance. It reads the file, decrypts it with SecureStore and parses it with Gson
 * into a UserBean, falling back to an empty bean if the file is empty or any step throws. Setters
 * change only the in-memory bean; saveUser must be called to persist it, serializing and
 * encrypting the whole bean.
 */
package com.talratro.sdk.plugin.wanw.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.internal.JsonBean;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.FileUtils;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.lib.log.SecureStore;
import com.peldalin.sdk.reslut.Result;
import com.peldalin.sdk.reslut.UserListener;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public final class LoginManager
{

    private static byte lock[] = new byte[0];
    private static String tag = "LoginManager";
    /**
     * Declared volatile for the double-checked creation in getInstance.
     */
    private static volatile LoginManager instance = null;
    private static final char digits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };
    /**
     * Passed to SecureStore, which decrypts the data file when loading and encrypts it in
     * saveUser.
     */
    private String key;
    private String dataFile;
    private SecureStore cipher;
    private UserBean user;

    private LoginManager()
    {
        key = (new StringBuffer("a")).append("boygg").toString();
        dataFile = GlobalConfig.STORAGE_DIR + "who.data";
        cipher = new SecureStore(key);
        String s = FileUtils.readString(new File(dataFile));
        if(!TextUtils.isEmpty(s))
        {
            try
            {
                s = cipher.decrypt(s);
                // If decryption or parsing throws, the error is logged and user stays null, which
                // triggers the empty-bean fallback below; a null result from Gson is caught by
                // that same fallback.
                user = new Gson().fromJson(s, UserBean.class);
            }
            catch(Exception exception)
            {
                Logger.errorWithCause(tag, exception.getMessage(), exception);
            }
        }
        if(user == null)
        {
            user = new UserBean();
        }
    }

    private void loadUser()
    {
        String s = FileUtils.readString(new File(dataFile));
        if(!TextUtils.isEmpty(s))
        {
            try
            {
                s = cipher.decrypt(s);
                user = new Gson().fromJson(s, UserBean.class);
            }
            catch(Exception exception)
            {
                Logger.errorWithCause(tag, exception.getMessage(), exception);
            }
        }
        if(user == null)
        {
            user = new UserBean();
        }
    }

    public static LoginManager getInstance()
    {
        if(instance == null)
        {
            synchronized(lock)
            {
                if(instance == null)
                {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private String toEncryptedJson()
    {
        // Returns the empty string if serialization or encryption throws, in which case saveUser
        // writes zero bytes.
        String s = "";
        try
        {
            s = (new Gson()).toJson(user);
            s = cipher.encrypt(s);
        }
        catch(Exception exception)
        {
            Logger.errorWithCause(tag, exception.getMessage(), exception);
        }
        return s;
    }

    final void setName(String name)
    {
        user.name = name;
    }

    final String getName()
    {
        return user.name;
    }

    final void setPasswd(String passwd)
    {
        user.passwd = passwd;
    }

    final String getPasswd()
    {
        return user.passwd;
    }

    final void saveUser()
    {
        // getBytes uses the platform default charset on the encrypted text.
        FileUtils.writeBytes(new File(dataFile), toEncryptedJson().getBytes());
    }

    public static String generateAccountName()
    {
        String appId = SdkContext.getInstance().getAppId();
        // The prefix is the last two characters of the app id, so an app id shorter than two
        // characters throws StringIndexOutOfBoundsException. For example, an app id ending "A7"
        // followed by the digits 034512 gives "a7034512"; lowercasing only affects the prefix.
        String prefix = appId.substring(appId.length() - 2, appId.length());
        Random random = new Random();
        StringBuilder name = new StringBuilder(11);
        name.append(prefix);
        for(int i = 0; i < 6; i++)
        {
            name.append(random.nextInt(10));
        }

        return name.toString().toLowerCase(Locale.US);
    }

    public static String generatePassword()
    {
        // Six digits, each drawn from the ten-entry table: indices 4,0,9,1,1,7 give "409117".
        Random random = new SecureRandom();
        StringBuilder password = new StringBuilder(6);
        for(int i = 0; i < 6; i++)
        {
            password.append(digits[random.nextInt(digits.length)]);
        }

        return password.toString();
    }

    public static void notifyLoginSuccess()
    {
        UserListener userListener = SdkContext.getInstance().getUserListener();
        if(userListener != null)
        {
            Result result = new Result();
            result.code = 1;
            // Sends code 1 with the SdkContext user info as string data; getUserInfo must return
            // non-null or toString throws.
            result.data = SdkContext.getInstance().getUserInfo().toString();
            userListener.onFinished(result);
        }
    }

    public static void notifyFinished(Result result)
    {
        // Forwards the caller's Result unchanged, and, like notifyLoginSuccess, does nothing when
        // no listener is registered.
        UserListener userListener = SdkContext.getInstance().getUserListener();
        if(userListener != null)
        {
            userListener.onFinished(result);
        }
    }

    /**
     * Gson maps these two fields by name to and from the decrypted JSON.
     */
    static class UserBean
        implements JsonBean
    {
        public String name;
        public String passwd;
    }

}
