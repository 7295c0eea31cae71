/*
 * Runs CloudRecordDownloadHelper against a local HTTPS OssStorageServer that serves files under
 * target/oss as bucket objects. The first setUp builds a self-signed localhost certificate and
 * writes it to a PKCS12 file. That file serves as the server's key store and as the JVM's default
 * trust store, so the helper's TLS client accepts the server. Each Run wires the helper's
 * listeners into an event list and a byte buffer and waits on latches for the end marker or an
 * error. The tests cover tail handling in file storage, automatic next-object downloads with
 * retries, index mode, the picture-capture cutoff, pause, resume and stop, and token failure.
 */
package com.velravik.sdk.cloud.download;

import static com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType.FILE_STORAGE;
import static com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType.OBJECT_STORAGE;
import static java.util.Arrays.asList;
import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;

import com.velravik.sdk.cloud.storage.OssStorageServer;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.UserCloudToken;

import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.math.BigInteger;
import java.nio.file.*;
import java.security.*;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;
import javax.security.auth.x500.X500Principal;

@RunWith(RobolectricTestRunner.class)
public class CloudRecordDownloadHelperTest {
    /**
     * A relative path, so it resolves against the working directory. Object names become file
     * paths under it.
     */
    static final File ROOT = new File("target/oss");
    /**
     * Shared by every test in the class. It is created by the first setUp and stopped in
     * stopServer.
     */
    static OssStorageServer server;

    /** Self-signed "localhost" cert: the server's key and the trust store. */
    @Before
    public void setUp() throws Exception {
        // Set before every test because the token test clears it. The four fields are in the same
        // order as the UserCloudToken that test builds.
        System.setProperty("velravik.cloudToken", "id,sec,tok,2099-01-01T00:00:00Z");
        // The certificate, key store and server are built only once per class run.
        if (server != null) return;
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal me = new X500Principal("CN=localhost");
        g.setSerialNumber(BigInteger.ONE);
        g.setIssuerDN(me);
        g.setSubjectDN(me);
        g.setNotBefore(new Date(0));
        g.setNotAfter(new Date(4102444800000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256withRSA");
        // HTTPS hostname checks match the subject alternative name, and the helper connects to
        // "localhost:port".
        g.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")));
        Certificate cert = g.generate(kp.getPrivate());
        char[] pw = "pw".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded, here as empty, before entries can be set.
        ks.load(null, null);
        ks.setKeyEntry("key", kp.getPrivate(), pw, new Certificate[]{cert});
        ROOT.mkdirs();
        File store = new File(ROOT, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(store)) {
            ks.store(out, pw);
        }
        // The JVM's default trust manager reads these properties, so they must be set before the
        // helper's first connection.
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "pw");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers are enough because the server does not check client certificates.
        ssl.init(kmf.getKeyManagers(), null, null);
        server = new OssStorageServer(ROOT, ssl);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Cleared so that later test classes do not inherit this trust store.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /**
     * Byte i is (byte)(i*7), so any slice can be checked by position. For example, byte 40 is 280,
     * which wraps to 24.
     */
    static byte[] put(String object, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
        File file = new File(ROOT, object);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** One download's data, codecs, successes, errors, end marker ("end " + name). */
    static class Run {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        /**
         * Callbacks add entries while the test thread reads the list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Released by the final callback or by the error callback, whichever comes first.
         */
        final CountDownLatch end = new CountDownLatch(1);
        final CountDownLatch firstChunk = new CountDownLatch(1);
        final CloudRecordDownloadHelper h;
        int video, audio, chunks;
        boolean lastHasNext;

        Run(String object, CloudRecordStorageType type, boolean catchPic, boolean next, boolean index) {
            // The host "localhost" matches the certificate's DNS name.
            h = new CloudRecordDownloadHelper(RuntimeEnvironment.getApplication(), "u", catchPic, type, 0,
                    "localhost:" + server.getPort(), "bkt", object, next, index);
            h.setOnDownloadStateListener(events::add);
            h.setOnDownloadErrorCallback(e -> {
                events.add(e.getMessage());
                end.countDown();
            });
            // A call with over set carries no data and only marks the end. Every other call
            // appends len bytes and records the codecs and hasNext of the latest chunk.
            h.setOnDownloadDatasListener((uuid, obj, v, a, bytes, len, hasNext, over) -> {
                if (over) {
                    events.add("end " + obj);
                    end.countDown();
                    return;
                }
                data.write(bytes, 0, len);
                video = v;
                audio = a;
                lastHasNext = hasNext;
                try {
                    onChunk(++chunks);
                } catch (IOException e) {
                    // Wrapping lets onChunk overrides throw IOException from inside the lambda.
                    throw new UncheckedIOException(e);
                }
            });
        }

        /**
         * Subclasses override this to act at chunk n. This version only releases firstChunk.
         */
        void onChunk(int n) throws IOException {
            firstChunk.countDown();
        }

        /**
         * Fails if neither the end nor an error arrives within 20 seconds.
         */
        Run run() throws Exception {
            h.startDownload();
            assertTrue(end.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void fileStorageLeavesOutTailAndReadsCodecs() throws Exception {
        byte[] bytes = put("f/00000001", 10000);
        Run r = new Run("f/00000001", FILE_STORAGE, false, false, false).run();
        // Of 10000 bytes, only the first 7952 are delivered as data, so the last 2048 are held
        // back.
        assertArrayEquals(copyOfRange(bytes, 0, 7952), r.data.toByteArray());
        // The codecs come from inside the held-back tail. Audio is byte 7953 (55671, which wraps
        // to 119) and video is byte 7954 (which wraps to 126).
        assertEquals(bytes[7953] & 0xFF, r.audio);
        assertEquals(bytes[7954] & 0xFF, r.video);
        assertTrue(r.lastHasNext);
        assertEquals(asList("f/00000001", "end f/00000001"), r.events);
    }

    @Test
    public void autoDownloadNextGoesOnUntilRetriesRunOut() throws Exception {
        // 41 and 42 exist and 43 does not, so the run ends on the missing third object.
        put("n/00000041", 3000);
        put("n/00000042", 5000);
        long start = System.currentTimeMillis();
        Run r = new Run("n/00000041", OBJECT_STORAGE, false, true, false).run();
        // Polls for up to 10 seconds, 200 × 50 ms, for the end of the missing object.
        for (int i = 0; i < 200 && !r.events.contains("end n/00000043"); i++) Thread.sleep(50);
        // At least 2000 ms matches four 500 ms gaps between five tries.
        assertTrue(System.currentTimeMillis() - start >= 4 * 500);
        // 3000 + 5000 bytes from the two objects that exist.
        assertEquals(8000, r.data.size());
        // the missing object's refused size query is reported on each of its five tries
        assertEquals(8, r.events.size());
        // Two object-name events, five error reports, then the end marker make eight events.
        assertEquals(asList("n/00000041", "n/00000042"), r.events.subList(0, 2));
        assertEquals("end n/00000043", r.events.get(7));
        // a non-numeric last segment has no next name
        put("n/last", 100);
        assertEquals(asList("n/last", "end null"), new Run("n/last", OBJECT_STORAGE, false, true, false).run().events);
    }

    @Test
    public void indexModeReadsTailAndCatchPictureEndsAfterFirstPass() throws Exception {
        byte[] bytes = put("i/00000001", 10000);
        // Index mode delivers exactly the 2048-byte tail that file mode held back.
        Run index = new Run("i/00000001", FILE_STORAGE, false, false, true).run();
        assertArrayEquals(copyOfRange(bytes, 7952, 10000), index.data.toByteArray());
        assertEquals(asList("i/00000001", "end i/00000001"), index.events);

        // 50000 bytes over 2 MiB, so the cutoff falls inside the file.
        int size = 2 * 1024 * 1024 + 50000;
        put("c/00000001", size);
        Run pic = new Run("c/00000001", FILE_STORAGE, true, false, false) {
            @Override
            void onChunk(int n) throws IOException {
                // grows while read; a normal download would read the new part too
                if (n == 1) Files.write(new File(ROOT, "c/00000001").toPath(), new byte[100000], StandardOpenOption.APPEND);
            }
        }.run();
        // the read stops at the chunk that reaches 2 MiB
        assertTrue(pic.data.size() >= 2 * 1024 * 1024 && pic.data.size() < 2 * 1024 * 1024 + 16384);
        assertEquals(asList("c/00000001", "end c/00000001"), pic.events);
    }

    @Test
    public void pauseHoldsDataUntilResumeAndStopEnds() throws Exception {
        put("p/00000001", 200000);
        // 200000 bytes give at least two chunks: pause at the first and stop at the second.
        Run r = new Run("p/00000001", OBJECT_STORAGE, false, false, false) {
            @Override
            void onChunk(int n) throws IOException {
                if (n == 1) h.pause();
                if (n == 2) h.stopDownload();
                super.onChunk(n);
            }
        };
        // Starts the download directly instead of calling run(), because the test must act between
        // chunks.
        r.h.startDownload();
        assertTrue(r.firstChunk.await(20, TimeUnit.SECONDS));
        // During the 300 ms sleep no second chunk may arrive while paused.
        Thread.sleep(300);
        assertEquals(1, r.chunks);
        r.h.resume();
        assertTrue(r.end.await(20, TimeUnit.SECONDS));
        assertEquals(2, r.chunks);
        // After the stop, only the end marker is recorded.
        assertEquals(asList("end p/00000001"), r.events);
    }

    @Test
    public void tokenErrorIsReportedAndTestModeUsesGivenToken() throws Exception {
        // Without the property the token fetch fails, and the error callback alone ends the run.
        System.clearProperty("velravik.cloudToken");
        put("t/00000001", 4000);
        assertEquals(asList("Get token error"), new Run("t/00000001", OBJECT_STORAGE, false, false, false).run().events);
        CloudRecordDownloadHelper.setTestUserCloudToken(new UserCloudToken("id", "secret", "token", "2099-01-01T00:00:00Z"));
        // Test mode is static state, so the finally block resets it for later tests.
        CloudRecordDownloadHelper.setTest(true);
        try {
            Run r = new Run("t/00000001", OBJECT_STORAGE, false, false, false).run();
            assertEquals(4000, r.data.size());
            assertEquals(asList("t/00000001", "end t/00000001"), r.events);
        } finally {
            CloudRecordDownloadHelper.setTest(false);
        }
    }
}
