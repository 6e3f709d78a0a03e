// Stand-in for the EZVIZ open SDK (not served by any registry): not an SDK class but a camera and
// its record at the EZVIZ platform, for the EZOpenSDK stand-in. A camera put in reach (by its
// serial, model and verify code) is known to the platform: it is probed, set up through its
// hotspot (it then joins the home Wi-Fi it can reach and comes online), asked for its info and
// storage card, played live and back, talked to and steered; it is gone again once it leaves reach.
package com.videogo.openapi;

import android.os.SystemClock;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EZCamera {

    /** Pan runs from 0 to this angle, tilt from 0 to VER_END_ANGLE; one press of a direction moves PTZ_STEP per speed. */
    public static final int HOR_END_ANGLE = 360;
    public static final int VER_END_ANGLE = 90;
    public static final int PTZ_STEP = 15;
    /** How long formatting the card takes. */
    public static final long FORMAT_MS = 10000;
    /** Picture size ("width:height") and stream bytes per second of each video level (EZVideoLevel). */
    private static final int[][] LEVEL_SIZES = {{640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    private static final int[] LEVEL_BYTES_PER_SECOND = {16 * 1024, 32 * 1024, 64 * 1024, 128 * 1024};

    final String serial;
    final String model;
    final String verifyCode;
    private boolean online;
    private String account;
    private String homeSsid;
    private String homePassword;
    private String joinedSsid;
    private EZConstants.EZTalkbackCapability talk = EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex;
    /** -1 no card, else EZStorageStatus status: 0 normal, 1 error, 2 not formatted, 3 formatting. */
    private int cardStatus = -1;
    private long formatStart;
    private final List<Calendar[]> clips = new ArrayList<>();
    private int videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
    private int horAngle = HOR_END_ANGLE / 2;
    private int verAngle = VER_END_ANGLE / 2;
    private EZPlayer talker;
    private final Set<EZPlayer> livePlayers = new HashSet<>();

    public EZCamera(String serial, String model, String verifyCode) {
        this.serial = serial;
        this.model = model;
        this.verifyCode = verifyCode;
    }

    public String getDeviceSerial() {
        return serial;
    }

    public void comeInReach() {
        EZOpenSDK.getInstance().comeInReach(this);
    }

    public void leaveReach() {
        EZOpenSDK.getInstance().leaveReach(this);
    }

    /** Connected to the platform (true) or not, e.g. reset and waiting on its hotspot (false). */
    public synchronized EZCamera setOnline(boolean online) {
        this.online = online;
        return this;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** The EZVIZ account (access token) the camera is added to; null: none. */
    public synchronized EZCamera addTo(String account) {
        this.account = account;
        return this;
    }

    /** The home Wi-Fi in the camera's reach: given these over its hotspot, it joins it and comes online. */
    public synchronized EZCamera setHomeWifi(String ssid, String password) {
        homeSsid = ssid;
        homePassword = password;
        return this;
    }

    /** The Wi-Fi the camera joined through its hotspot setup, null before. */
    public synchronized String getJoinedWifi() {
        return joinedSsid;
    }

    public synchronized EZCamera setTalk(EZConstants.EZTalkbackCapability talk) {
        this.talk = talk;
        return this;
    }

    /** A storage card in the camera, in an EZStorageStatus status (0 normal, 1 error, 2 not formatted). */
    public synchronized EZCamera insertCard(int status) {
        cardStatus = status;
        return this;
    }

    /** A recording on the card, from start to stop. */
    public synchronized EZCamera record(Calendar start, Calendar stop) {
        clips.add(new Calendar[] {(Calendar) start.clone(), (Calendar) stop.clone()});
        return this;
    }

    public synchronized int getVideoLevel() {
        return videoLevel;
    }

    public synchronized int getHorizontalAngle() {
        return horAngle;
    }

    public synchronized int getVerticalAngle() {
        return verAngle;
    }

    public synchronized boolean isTalking() {
        return talker != null;
    }

    // ---- what the platform and the SDK's players ask of the camera

    /** The probe's answer: null (online, free to add) or the platform's error code. */
    synchronized BaseException probe(String callerAccount) {
        int code;
        if (account == null) {
            if (online) {
                return null;
            }
            code = ErrorCode.ERROR_OFFLINE_NOT_ADDED;
        } else if (account.equals(callerAccount)) {
            code = online ? ErrorCode.ERROR_ONLINE_ADDED_BY_SELF : ErrorCode.ERROR_OFFLINE_ADDED_BY_SELF;
        } else {
            code = online ? ErrorCode.ERROR_ONLINE_ADDED_BY_OTHER : ErrorCode.ERROR_OFFLINE_ADDED_BY_OTHER;
        }
        return new BaseException("probe " + serial, code);
    }

    synchronized EZConstants.EZTalkbackCapability talk() {
        return talk;
    }

    /** The hotspot of a camera off the platform takes the home Wi-Fi when its name and password are its own. */
    synchronized boolean hotspotAccepts(String apSsid, String apPassword) {
        return !online && ("SoftAP_" + serial).equals(apSsid) && ("SoftAP_" + verifyCode).equals(apPassword);
    }

    /** Tries the Wi-Fi given over the hotspot: it comes online if that is the home Wi-Fi in its reach. */
    synchronized boolean joinWifi(String ssid, String password) {
        if (homeSsid == null || !homeSsid.equals(ssid) || !String.valueOf(homePassword).equals(String.valueOf(password))) {
            return false;
        }
        joinedSsid = ssid;
        online = true;
        return true;
    }

    synchronized void setVideoLevel(int level) {
        videoLevel = Math.max(0, Math.min(LEVEL_SIZES.length - 1, level));
    }

    synchronized int[] videoSize() {
        return LEVEL_SIZES[videoLevel];
    }

    synchronized int bytesPerSecond() {
        return LEVEL_BYTES_PER_SECOND[videoLevel];
    }

    /**
     * Pan-tilt: a start moves one step (times speed) in the command's direction, or fails at the
     * end of that axis; the live players get the new angles (orientation 1 pan, 2 tilt, 0 both on stop).
     */
    synchronized EZDevicePtzAngleInfo steer(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed)
            throws BaseException {
        int orientation = 0;
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            int step = PTZ_STEP * Math.max(1, speed);
            switch (command) {
                case EZPTZCommandUp:
                    verAngle = move(verAngle, step, VER_END_ANGLE, ErrorCode.ERROR_PTZ_UP_LIMIT);
                    orientation = 2;
                    break;
                case EZPTZCommandDown:
                    verAngle = move(verAngle, -step, VER_END_ANGLE, ErrorCode.ERROR_PTZ_DOWN_LIMIT);
                    orientation = 2;
                    break;
                case EZPTZCommandLeft:
                    horAngle = move(horAngle, -step, HOR_END_ANGLE, ErrorCode.ERROR_PTZ_LEFT_LIMIT);
                    orientation = 1;
                    break;
                default:
                    horAngle = move(horAngle, step, HOR_END_ANGLE, ErrorCode.ERROR_PTZ_RIGHT_LIMIT);
                    orientation = 1;
                    break;
            }
        }
        EZDevicePtzAngleInfo info = new EZDevicePtzAngleInfo();
        info.setOrientation(orientation);
        info.setHorCurAng(horAngle);
        info.setVerCurAng(verAngle);
        info.setHorEndAng(HOR_END_ANGLE);
        info.setVerEndAng(VER_END_ANGLE);
        return info;
    }

    private static int move(int angle, int step, int end, int limitCode) throws BaseException {
        if (step > 0 ? angle >= end : angle <= 0) {
            throw new BaseException("pan-tilt at its limit", limitCode);
        }
        return Math.max(0, Math.min(end, angle + step));
    }

    synchronized void playing(EZPlayer player, boolean live) {
        if (live) {
            livePlayers.add(player);
        } else {
            livePlayers.remove(player);
        }
    }

    synchronized List<EZPlayer> livePlayers() {
        return new ArrayList<>(livePlayers);
    }

    /** Takes the talk for this player: false while another one talks. */
    synchronized boolean startTalk(EZPlayer player) {
        if (talker != null && talker != player) {
            return false;
        }
        talker = player;
        return true;
    }

    synchronized void stopTalk(EZPlayer player) {
        if (talker == player) {
            talker = null;
        }
    }

    /** The card's state (null without a card); a format in progress reports its rate and ends after FORMAT_MS. */
    synchronized EZStorageStatus storage() {
        if (cardStatus < 0) {
            return null;
        }
        EZStorageStatus status = new EZStorageStatus();
        status.setIndex(0);
        status.setName("SD");
        if (cardStatus == 3) {
            long rate = (SystemClock.uptimeMillis() - formatStart) * 100 / FORMAT_MS;
            if (rate >= 100) {
                cardStatus = 0;
            }
            status.setFormatRate((int) Math.min(100, rate));
        } else {
            status.setFormatRate(cardStatus == 0 ? 100 : 0);
        }
        status.setStatus(cardStatus);
        return status;
    }

    /** Formatting starts: the recordings are gone. */
    synchronized void format() throws BaseException {
        if (cardStatus < 0) {
            throw new BaseException("no storage card", ErrorCode.ERROR_NO_STORAGE);
        }
        clips.clear();
        cardStatus = 3;
        formatStart = SystemClock.uptimeMillis();
    }

    /** The recordings on the card that overlap start..stop, each with its own times. */
    synchronized List<EZDeviceRecordFile> recordings(Calendar start, Calendar stop) throws BaseException {
        if (cardStatus < 0) {
            throw new BaseException("no storage card", ErrorCode.ERROR_NO_STORAGE);
        }
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (Calendar[] clip : clips) {
            if (clip[0].before(stop) && clip[1].after(start)) {
                EZDeviceRecordFile file = new EZDeviceRecordFile();
                file.setStartTime((Calendar) clip[0].clone());
                file.setStopTime((Calendar) clip[1].clone());
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            throw new BaseException(ErrorCode.NO_RECORD_TEXT, ErrorCode.ERROR_NO_RECORD);
        }
        return files;
    }

    /**
     * Writes (or appends) the picture stream from..to to a file: one frame line a second, stamped
     * with the camera's serial and the time it shows.
     */
    boolean writeStream(String path, long from, long to, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try (OutputStream out = new FileOutputStream(file, append)) {
            for (long t = from; t <= to; t += 1000) {
                out.write((serial + " " + format.format(t) + "\n").getBytes(StandardCharsets.US_ASCII));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
