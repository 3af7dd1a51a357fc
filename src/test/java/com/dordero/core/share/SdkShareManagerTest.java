/*
 * Runs SdkShareManager end to end against a local VideoSiteServer under Robolectric, driving
 * publishVideo and continueFilesUpload and checking the listener's events, the status kept in
 * ShareDB and the names the site received. start points Constants.HOST and UPLOAD_HOST at the
 * site, initialises LYCore, can fake a Wi-Fi connection and saves a user name, so it must run
 * before video, share or cutShort. The listener appends every callback to events and opens the
 * done latch on completion or failure, and share replaces that latch and waits on it. brokenSite
 * and awaitShareThreads cover failing requests, where a share thread may still be running after
 * the latch opens.
 */
package com.dordero.core.share;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.utils.ShareDB;
import com.dordero.server.VideoSiteServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SdkShareManagerTest {
    /**
     * Upload part size in bytes; videos are sized as multiples of it so the part count is known,
     * e.g. 2 * PART + 100 bytes needs three parts.
     */
    private static final int PART = Constants.MAX_PARTS_LENGTH;
    private VideoSiteServer site;
    private String pkg;
    private byte[] bytes;
    /**
     * JUnit makes a new instance per test, so tests that wait without calling share use this first
     * latch; share swaps in a fresh one for each upload.
     */
    private CountDownLatch done = new CountDownLatch(1);
    /**
     * Synchronized because callbacks can arrive on share threads while the test thread reads or
     * clears the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final LYCore.Sharer.SharerListener listener = new LYCore.Sharer.SharerListener() {
        public void onUploadPreparing(String videoId) {
            events.add("preparing");
        }

        public void onUploadPrepared(String videoId, String url) {
            events.add("prepared " + url);
        }

        public void onUploadStarted(String videoId) {
            events.add("started");
        }

        public void onUploadProgress(String videoId, float progress) {
            events.add("progress " + progress);
        }

        public void onUploadCompleted(String videoId) {
            events.add("completed");
            // Both the completed and the failed callback count down, so one final event of either
            // kind ends the wait.
            done.countDown();
        }

        public void onUploadFailed(String videoId, int code, String msg) {
            events.add("failed " + code + " " + msg);
            done.countDown();
        }
    };

    /**
     * cloud selects the site's cloud-store mode; wifi false leaves no active Wi-Fi network, which
     * noWifiFailsAtOnce relies on.
     */
    private SdkShareManager start(boolean cloud, boolean wifi) throws Exception {
        site = new VideoSiteServer(0, cloud);
        Constants.HOST = site.getHost();
        Constants.UPLOAD_HOST = site.getHost() + "/?s=cloud/upload";
        Application app = RuntimeEnvironment.getApplication();
        LYCore.init(app, LYCore.GameType.UNITY3D);
        pkg = LYCore.PACKAGE_NAME;
        if (wifi) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        // commit writes synchronously, so the user name is stored before the manager is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Constants.USER_NAME, "player1").commit();
        SdkShareManager sharer = new SdkShareManager(pkg);
        sharer.addShareListener(listener);
        return sharer;
    }

    @After
    public void stop() {
        // Every test calls start, so site is set when this runs after each test.
        site.stop();
    }

    /**
     * Writes length random bytes to clip.mp4 and keeps them in bytes, which cutShort slices into
     * parts; each call overwrites the same file.
     */
    private ShareFileInfo video(int length) throws Exception {
        bytes = new byte[length];
        new Random().nextBytes(bytes);
        File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        ShareFileInfo info = new ShareFileInfo();
        info.setVideoPath(file.getPath());
        return info;
    }

    private void share(SdkShareManager sharer, String videoId, ShareFileInfo info) throws Exception {
        done = new CountDownLatch(1);
        sharer.publishVideo(videoId, info, false);
        // Fails the test if neither completed nor failed arrives within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private String url() {
        return site.getHost() + "/?s=video/play/id/1";
    }

    /** A site that answers the status route with this code and every other route with 500. */
    private HttpServer brokenSite(int code) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for Constants.HOST.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = ("{\"code\":" + code + "}").getBytes("UTF-8");
            boolean status = exchange.getRequestURI().getQuery().startsWith("s=uploadvideo/getUploadStatus");
            // A length of -1 tells HttpServer there is no body, so the 500 replies are empty.
            exchange.sendResponseHeaders(status ? 200 : 500, status ? body.length : -1);
            exchange.getResponseBody().write(status ? body : new byte[0]);
            exchange.close();
        });
        broken.start();
        // Only HOST is moved here; UPLOAD_HOST still names the VideoSiteServer set up by start.
        Constants.HOST = "http://127.0.0.1:" + broken.getAddress().getPort();
        return broken;
    }

    private static void awaitShareThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the manager's upload threads by their nested class name and joins each one,
            // so any late callback reaches events before the assertions.
            if (thread.getClass().getName().endsWith("$ShareThread")) {
                thread.join();
            }
        }
    }

    /** An upload cut short: the site holds parts 0 and 1, ShareDB the record at STARTUPLOAD. */
    private void cutShort(ShareFileInfo info, String videoId) throws Exception {
        // Repeats the first steps of an upload by hand: registers the md5, posts parts 0 and 1 of
        // a declared total of 3 with no xml, and stores the record so continueFilesUpload finds
        // it.
        String md5 = info.getMD5();
        HttpPostEntity.postGetFileId(Constants.HOST + "/?s=uploadvideo/getFileId/key/", md5);
        for (int i = 0; i < 2; i++) {
            HttpPostEntity.postUploadPart(Constants.HOST + "/?s=uploadvideo/upload/total/3",
                    Arrays.copyOfRange(bytes, i * PART, (i + 1) * PART), md5 + "_" + i + ".mp4", md5);
        }
        info.setVideoId(videoId);
        info.setStatus(ShareType.STARTUPLOAD.value());
        new ShareDB(pkg).insert(info);
    }

    @Test
    public void shareUploadsThePartsAndFinishes() throws Exception {
        SdkShareManager sharer = start(false, true);
        // 2 * PART + 100 bytes makes three parts, so three progress events are expected, one per
        // part: 33.0, 66.0 and 99.0.
        ShareFileInfo info = video(2 * PART + 100);
        share(sharer, "v1", info);
        assertEquals(asList("preparing", "prepared " + url(), "started", "progress 33.0", "progress 66.0", "progress 99.0",
                "completed"), events);
        assertEquals(ShareType.FINISH.value(), sharer.getVideoStatus("v1"));
        assertEquals(url(), sharer.getVideoInfo("v1").getSharePath());
        String md5 = info.getMD5();
        // The xml arrives first, then each part named by md5 and index.
        assertEquals(asList("1.xml", md5 + "_0.mp4", md5 + "_1.mp4", md5 + "_2.mp4"), site.getReceived());
    }

    @Test
    public void theSameFileSharedAgainIsNotUploaded() throws Exception {
        SdkShareManager sharer = start(false, true);
        ShareFileInfo info = video(PART);
        share(sharer, "v2", info);
        List<String> received = site.getReceived();
        events.clear();
        // With the FINISH record in ShareDB a second publish only reports the stored url, and it
        // does so before publishVideo returns, since events is read at once.
        sharer.publishVideo("v2", info, false);
        assertEquals(asList("prepared " + url()), events);
        // the record gone (the app's data cleared): the site already holds the file
        new ShareDB(pkg).delete(info);
        events.clear();
        sharer.publishVideo("v2", info, false);
        // No completed event comes on this path, so the status is polled, up to 200 × 50 ms = 10
        // seconds, instead of waiting on the latch.
        for (int i = 0; i < 200 && sharer.getVideoStatus("v2") != ShareType.FINISH.value(); i++) {
            Thread.sleep(50);
        }
        assertEquals(asList("preparing", "prepared " + url()), events);
        assertEquals(ShareType.FINISH.value(), sharer.getVideoStatus("v2"));
        // An unchanged received list shows nothing was uploaded again.
        assertEquals(received, site.getReceived());
    }

    @Test
    public void theSharingUserFollowsTheAppsLogin() throws Exception {
        SdkShareManager sharer = start(false, true);
        share(sharer, "v3", video(100));
        // the app's logout: no user saved, none sent
        PreferenceManager.getDefaultSharedPreferences(LYCore.getContext()).edit().clear().commit();
        List<String> received = site.getReceived();
        events.clear();
        share(sharer, "v7", video(100));
        // With no saved user the share fails with code -6 before any request reaches the site.
        assertEquals(asList("preparing", "failed -6 login fail"), events);
        assertEquals(ShareType.ERROR.value(), sharer.getVideoStatus("v7"));
        assertEquals(received, site.getReceived());
        // another user logs in: the xml names them
        PreferenceManager.getDefaultSharedPreferences(LYCore.getContext()).edit().putString(Constants.USER_NAME, "player2").commit();
        share(sharer, "v8", video(100));
        // received.size() indexes the first name the site got for v8, its xml, which is read back
        // from the local record folder.
        File xml = new File(RecordConfig.DEFAULT_PATH + "/.sys.xml/" + site.getReceived().get(received.size()));
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<username>player2</username>"));
    }

    @Test
    public void continueFilesUploadSendsOnlyTheMissingParts() throws Exception {
        SdkShareManager sharer = start(false, true);
        ShareFileInfo info = video(2 * PART + 100);
        String md5 = info.getMD5();
        // cutShort posts its parts straight to the site, so no xml name shows up in received
        // below.
        cutShort(info, "v4");
        sharer.continueFilesUpload(pkg);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The resumed upload has no preparing event and reports one progress, for the single
        // missing part.
        assertEquals(asList("prepared " + url(), "started", "progress 99.0", "completed"), events);
        assertEquals(asList(md5 + "_0.mp4", md5 + "_1.mp4", md5 + "_2.mp4"), site.getReceived());
        assertEquals(ShareType.FINISH.value(), sharer.getVideoStatus("v4"));
    }

    @Test
    public void theCloudSwitchUploadsTheWholeFileToTheCloudStore() throws Exception {
        SdkShareManager sharer = start(true, true);
        ShareFileInfo info = video(2 * PART);
        share(sharer, "v5", info);
        // In cloud mode the whole file goes up as one object, so a single progress of 100.0
        // replaces the per-part events.
        assertEquals(asList("preparing", "prepared " + url(), "started", "progress 100.0", "completed"), events);
        assertEquals(asList("1.xml", "cloud:" + info.getMD5() + ".mp4"), site.getReceived());
        assertEquals(ShareType.FINISH.value(), sharer.getVideoStatus("v5"));
    }

    @Test
    public void aCutUploadInCloudModeGoesToTheCloudStoreWithItsToken() throws Exception {
        SdkShareManager sharer = start(true, true);
        ShareFileInfo info = video(2 * PART + 100);
        cutShort(info, "v9");
        sharer.continueFilesUpload(pkg);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(asList("prepared " + url(), "started", "progress 100.0", "completed"), events);
        // Index 2 follows the two parts that cutShort sent to the site.
        assertEquals("cloud:" + info.getMD5() + ".mp4", site.getReceived().get(2));
    }

    @Test
    public void aFailedRequestEndsTheShareWithOneFailure() throws Exception {
        SdkShareManager sharer = start(false, true);
        // the site holds the file but gives no share url
        HttpServer broken = brokenSite(1);
        share(sharer, "v10", video(100));
        // Joining the share threads before asserting proves that no second failure follows the
        // first.
        awaitShareThreads();
        assertEquals(asList("preparing", "failed -1 network error at getShareUrl"), events);
        assertEquals(ShareType.ERROR.value(), sharer.getVideoStatus("v10"));
        broken.stop(0);
        // a new file and no path id: nothing more is tried
        broken = brokenSite(3);
        events.clear();
        share(sharer, "v11", video(200));
        awaitShareThreads();
        // The 500 status of the broken site shows up inside the message of the -2 failure.
        assertEquals(asList("preparing", "failed -2 code = 500 request error at getPathId"), events);
        assertEquals(ShareType.ERROR.value(), sharer.getVideoStatus("v11"));
        broken.stop(0);
    }

    @Test
    public void noWifiFailsAtOnce() throws Exception {
        SdkShareManager sharer = start(false, false);
        // Without Wi-Fi the failure is reported before publishVideo returns, and the status stays
        // UNKNOW.
        sharer.publishVideo("v6", video(100), false);
        assertEquals(asList("failed -7 not wifi can't upload"), events);
        assertEquals(ShareType.UNKNOW.value(), sharer.getVideoStatus("v6"));
    }
}
