// Stand-in for the login servers behind the YY service transport (sign-in service, not rebuilt):
// answers the third-party, credit and SMS login RPCs of com.yy.platform.loginlite in process.
// A uid is derived from the account (for a guest, the device id), a credit from the uid, so a
// saved login stays valid across starts; the phone number of a user of the backend's seed.json logs in
// as that user. SMS codes go to an in-memory outbox instead of a phone.
package com.yy.platform.loginserver;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.CreditLoginReq;
import com.yy.platform.loginlite.proto.CreditLoginRsp;
import com.yy.platform.loginlite.proto.Errcode;
import com.yy.platform.loginlite.proto.SmsLoginReq;
import com.yy.platform.loginlite.proto.SmsLoginRsp;
import com.yy.platform.loginlite.proto.SmsSendReq;
import com.yy.platform.loginlite.proto.SmsSendRsp;
import com.yy.platform.loginlite.proto.ThirdLoginReq;
import com.yy.platform.loginlite.proto.ThirdLoginRsp;
import com.yy.platform.loginlite.proto.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LoginServer {

    private static final String TAG = "LoginServer";
    private static final String SERVER_KEY = "login-server-stand-in";
    private static final LoginServer INSTANCE = new LoginServer();

    private final Set<Long> knownUids = ConcurrentHashMap.newKeySet();
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The seeded users' uids by phone number (digits with the country code). */
    private final Map<String, Long> seededPhones = seededPhones();

    private LoginServer() {
    }

    /** Registers the login server objects with the transport. */
    public static void install(YYServiceCore core) {
        core.registerHandler("UdbApp.ThirdloginServer.ThirdloginObj", INSTANCE::thirdLoginObj);
        core.registerHandler("UdbApp.LoginServer.LoginObj", INSTANCE::loginObj);
    }

    /** The last SMS code sent to phone (the number as the client sent it), or null. */
    public static String lastSmsCode(String phone) {
        return INSTANCE.smsOutbox.get(phone);
    }

    /**
     * The logged-in uid whose one-time password for appId is otp (made this minute or the last), or 0:
     * the check the web login server makes before it hands out a web cookie.
     */
    public static long uidOfOtp(String otp, String appId) {
        long minute = System.currentTimeMillis() / 60000L;
        for (long uid : INSTANCE.knownUids) {
            for (long m = minute; m >= minute - 1; m--) {
                if (hmacHex(creditOf(uid), uid + ":" + appId + ":" + m).equals(otp)) {
                    return uid;
                }
            }
        }
        return 0L;
    }

    private byte[] thirdLoginObj(RPCTask.RequestParam request) throws YYServiceCore.RpcRefusal {
        if (!"Thirdlogin".equals(request.mFuncName)) {
            throw noFunction(request);
        }
        ThirdLoginReq req = parse(() -> ThirdLoginReq.parseFrom(request.mRequestData));
        if (req.getAccount().isEmpty() || req.getChannel().isEmpty()) {
            return ThirdLoginRsp.newBuilder().setRescode("1").setMessage("channel and account are required").build().toByteArray();
        }
        long uid = uidOf(req.getChannel() + "|" + req.getAccount());
        boolean newUser = knownUids.add(uid);
        JSONObject data = new JSONObject();
        try {
            data.put("uid", String.valueOf(uid));
            data.put("newUser", newUser);
            data.put("loginToken", creditOf(uid));
            data.put("channel", req.getChannel());
            data.put("serverTime", serverTime());
            data.put("thirdUser", req.getAccount());
            data.put("ext", req.getExt());
        } catch (JSONException e) {
            throw new YYServiceCore.RpcRefusal(ConstCode.SrvResCode.SERVER_ERROR, e.getMessage());
        }
        return ThirdLoginRsp.newBuilder().setRescode("0").setMessage("success").setData(data.toString()).build().toByteArray();
    }

    private byte[] loginObj(RPCTask.RequestParam request) throws YYServiceCore.RpcRefusal {
        switch (request.mFuncName) {
            case "LoginByCredit": {
                CreditLoginReq req = parse(() -> CreditLoginReq.parseFrom(request.mRequestData));
                long uid = parseUid(req.getUid());
                if (uid <= 0 || !creditOf(uid).equals(req.getCredential())) {
                    return CreditLoginRsp.newBuilder().setErrcode(Errcode.CREDIT_ERR).setDescription("credit is not valid").build().toByteArray();
                }
                knownUids.add(uid);
                return CreditLoginRsp.newBuilder().setErrcode(Errcode.SUCCESS).setDescription("success")
                        .setUserData(userData(uid)).setServerTime(serverTime()).build().toByteArray();
            }
            case "LoginSendSms": {
                SmsSendReq req = parse(() -> SmsSendReq.parseFrom(request.mRequestData));
                if (req.getPhone().isEmpty()) {
                    return SmsSendRsp.newBuilder().setErrcode(Errcode.PARAM_ERR).setDescription("phone is required").build().toByteArray();
                }
                int length = parseLength(req.getSmsLen());
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    code.append(random.nextInt(10));
                }
                smsOutbox.put(req.getPhone(), code.toString());
                Log.i(TAG, "SMS to " + req.getPhone() + ": " + code);
                return SmsSendRsp.newBuilder().setErrcode(Errcode.SUCCESS).setDescription("success").build().toByteArray();
            }
            case "LoginBySms": {
                SmsLoginReq req = parse(() -> SmsLoginReq.parseFrom(request.mRequestData));
                String expected = smsOutbox.get(req.getPhone());
                if (expected == null || !expected.equals(req.getSmsCode())) {
                    return SmsLoginRsp.newBuilder().setErrcode(Errcode.SMSCODE_ERR).setDescription("sms code is wrong").build().toByteArray();
                }
                smsOutbox.remove(req.getPhone());
                Long seeded = seededPhones.get(phoneDigits(req.getPhone()));
                long uid = seeded != null ? seeded : uidOf("phone|" + req.getPhone());
                boolean newUser = knownUids.add(uid) && seeded == null;
                return SmsLoginRsp.newBuilder().setErrcode(Errcode.SUCCESS).setDescription("success").setUserData(userData(uid))
                        .setServerTime(serverTime()).setIsnewuser(newUser ? 1 : 0).build().toByteArray();
            }
            default:
                throw noFunction(request);
        }
    }

    private interface Parser<T> {
        T parse() throws InvalidProtocolBufferException;
    }

    private static <T> T parse(Parser<T> parser) throws YYServiceCore.RpcRefusal {
        try {
            return parser.parse();
        } catch (InvalidProtocolBufferException e) {
            throw new YYServiceCore.RpcRefusal(ConstCode.SrvResCode.SERVER_ERROR, "bad request: " + e.getMessage());
        }
    }

    private static YYServiceCore.RpcRefusal noFunction(RPCTask.RequestParam request) {
        return new YYServiceCore.RpcRefusal(ConstCode.SrvResCode.NO_FUNCTION, request.mServerName + "." + request.mFuncName);
    }

    private static UserData userData(long uid) {
        return UserData.newBuilder().setUid(uid).setCredit(creditOf(uid)).setUno(uid).build();
    }

    private static int serverTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int parseLength(String length) {
        try {
            int value = Integer.parseInt(length);
            return value >= 4 && value <= 8 ? value : 6;
        } catch (NumberFormatException e) {
            return 6;
        }
    }

    /** A phone number as digits with the country code: "0091 98..." and "+91 98..." give "9198...". */
    private static String phoneDigits(String phone) {
        return phone.replaceAll("\\D", "").replaceFirst("^00", "");
    }

    private static Map<String, Long> seededPhones() {
        Map<String, Long> phones = new ConcurrentHashMap<>();
        try (InputStream stream = LoginServer.class.getResourceAsStream("/tv/athena/service/backend/seed.json")) {
            if (stream == null) {
                return phones;
            }
            JSONArray users = new JSONObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (!user.optString("phone").isEmpty()) {
                    phones.put(phoneDigits(user.getString("phone")), user.getLong("uid"));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "seed.json is not readable", e);
        }
        return phones;
    }

    /** A uid of 9 or 10 digits derived from the account key. */
    private static long uidOf(String accountKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountKey.getBytes(StandardCharsets.UTF_8));
            long value = ((digest[0] & 0x7fL) << 24) | ((digest[1] & 0xffL) << 16) | ((digest[2] & 0xffL) << 8) | (digest[3] & 0xffL);
            return 100000000L + value;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String creditOf(long uid) {
        return hmacHex(SERVER_KEY, String.valueOf(uid));
    }

    private static String hmacHex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
