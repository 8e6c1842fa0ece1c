/*
 * Tests helper classes under Robolectric. They cover generic type tokens, a scoped provider under
 * two threads and under reentry, and a holder that also corrects Reed-Solomon blocks of a
 * MaxiCode-shaped symbol. They also cover an IPC proxy and stub pair, device feature and
 * process-name lookups, quiet closing, and the material radio button's tint.
 */
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.eldazo.exocobio.overseadist.R;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.gson.Gson;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.device.DeviceFeatures;
import app.device.IoUtils;
import app.device.ProcessNames;
import app.inject.DataHolder;
import app.inject.Provider;
import app.inject.ScopedProvider;
import app.ipc.ServiceProxy;
import app.ipc.ServiceStub;
import app.reflect.TypeToken;
import app.scan.ScanMapTypeToken;
import app.webbridge.SettingsMapTypeToken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void typeToken() {
        // The anonymous subclass keeps its type argument, which the token exposes as rawType and
        // as its text.
        TypeToken<HashMap<String, Object>> token = new TypeToken<HashMap<String, Object>>() { };
        assertEquals(HashMap.class, token.rawType);
        assertEquals("java.util.HashMap<java.lang.String, java.lang.Object>", token.toString());
        // Tokens compare by the captured type, so distinct subclasses over the same HashMap type
        // are equal and hash alike, while a different value type is not equal.
        assertEquals(token, new ScanMapTypeToken());
        assertEquals(token.hashCode(), new SettingsMapTypeToken().hashCode());
        assertNotEquals(token, new TypeToken<HashMap<String, String>>() { });
        assertThrows(RuntimeException.class, () -> new TypeToken() { });

        String json = "{\"info\":{\"status\":\"S\",\"count\":1},\"dataset\":{\"data\":[{\"detailId\":\"D1\"}]}}";
        // Both app tokens give Gson the same target type, so the response parses to nested maps
        // and lists either way.
        for (TypeToken<?> parser : new TypeToken<?>[] {new ScanMapTypeToken(), new SettingsMapTypeToken()}) {
            HashMap<String, Object> map = new Gson().fromJson(json, parser.type);
            assertEquals("S", ((Map<?, ?>) map.get("info")).get("status"));
            assertEquals("D1", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) map.get("dataset")).get("data")).get(0)).get("detailId"));
        }
    }

    @Test
    public void scopedProviderAsksOnce() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The factory sleeps to keep the first call open while the second thread arrives, and the
        // latch releases both threads at once.
        javax.inject.Provider<Object> scoped = ScopedProvider.of(() -> {
            asked.incrementAndGet();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            return new Object();
        });
        Object[] seen = new Object[2];
        CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int slot = i;
            threads[i] = new Thread(() -> { try { start.await(); } catch (InterruptedException e) { } seen[slot] = scoped.get(); });
            threads[i].start();
        }
        start.countDown();
        for (Thread t : threads) t.join();
        // One factory call and one shared instance show that the value is made once; wrapping an
        // already scoped provider returns that same provider.
        assertEquals(1, asked.get());
        assertNotNull(seen[0]);
        assertSame(seen[0], seen[1]);
        assertSame(seen[0], scoped.get());
        assertSame(scoped, ScopedProvider.of((Provider<Object>) scoped));

        javax.inject.Provider<?>[] self = new javax.inject.Provider<?>[1];
        AtomicInteger depth = new AtomicInteger();
        // The factory calls its own provider once, guarded by depth, and that reentrant get must
        // surface as IllegalStateException.
        self[0] = ScopedProvider.of(() -> {
            if (depth.getAndIncrement() == 0) self[0].get();
            return new Object();
        });
        assertThrows(IllegalStateException.class, self[0]::get);
    }

    @Test
    public void dataHolder() throws Exception {
        Object held = new Object();
        assertSame(held, new DataHolder(held).get());
        assertEquals(new ArrayList<>(), new DataHolder(1).get());

        // A MaxiCode symbol: primary message (10 + 10, all bytes) then the secondary (84 + 40, two interleaved halves).
        Random random = new Random(7);
        // The fixed seed gives the same data on every run: 10 values in the primary block and 42
        // in each secondary half, all below 64 so they fit the 64-element field.
        int[] primary = new int[20], even = new int[62], odd = new int[62];
        for (int[] block : new int[][] {primary, even, odd}) {
            for (int i = 0; i < (block == primary ? 10 : 42); i++) block[i] = random.nextInt(64);
        }
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        // encode fills the trailing check slots, 10 for the primary block and 20 for each half,
        // which is why the arrays hold 20 and 62 values.
        encoder.encode(primary, 10);
        encoder.encode(even, 20);
        encoder.encode(odd, 20);
        byte[] symbol = new byte[144];
        for (int i = 0; i < 20; i++) symbol[i] = (byte) primary[i];
        // Half even goes to the even offsets from 20 and half odd to the odd ones, so offset 20+2i
        // holds even[i]; for example, offset 102 is even[41].
        for (int i = 0; i < 62; i++) {
            symbol[20 + 2 * i] = (byte) even[i];
            symbol[21 + 2 * i] = (byte) odd[i];
        }
        byte[] original = symbol.clone();
        // The primary block gets 3 errors (at 0, 9 and 15), half even gets 5 (at 20, 22, 60, 102
        // and 140) and half odd gets 4 (at 21, 23, 101 and 143). Each count is within half that
        // block's check values.
        for (int at : new int[] {0, 9, 15, 20, 22, 60, 102, 140, 21, 23, 101, 143}) symbol[at] ^= 0x2A;

        DataHolder decoder = new DataHolder(4);
        decoder.decodeBlock(symbol, 0, 10, 10, 0);
        decoder.decodeBlock(symbol, 20, 84, 40, 1);
        // After the call with mode 1, odd byte 21 is still corrupted. After mode 2, the primary
        // data bytes and the 84 secondary data bytes from offset 20 match the original.
        assertNotEquals(original[21], symbol[21]);
        decoder.decodeBlock(symbol, 20, 84, 40, 2);
        assertArrayEquals(Arrays.copyOfRange(original, 0, 10), Arrays.copyOfRange(symbol, 0, 10));
        assertArrayEquals(Arrays.copyOfRange(original, 20, 104), Arrays.copyOfRange(symbol, 20, 104));

        // At least seven errors now sit in the primary block, more than the 5 that 10 check values
        // can correct, so decoding throws ChecksumException.
        for (int at = 0; at < 7; at++) symbol[at] ^= 0x15;
        byte[] tooMany = symbol;
        assertThrows(ChecksumException.class, () -> decoder.decodeBlock(tooMany, 0, 10, 10, 0));
    }

    /**
     * Answers with the handler's name, the code and the request's string; the kind given to
     * ServiceStub decides whether handleRequest or handleOther runs, as the two calls show.
     */
    static class EchoStub extends ServiceStub {
        EchoStub(int kind) {
            super("app.ipc.Echo", kind);
        }

        private boolean answer(String how, int code, Parcel data, Parcel reply) {
            reply.writeNoException();
            reply.writeString(how + " " + code + " " + data.readString());
            return true;
        }

        @Override
        public boolean handleRequest(int code, Parcel data, Parcel reply) {
            return answer("request", code, data, reply);
        }

        @Override
        public boolean handleOther(int code, Parcel data, Parcel reply) {
            return answer("other", code, data, reply);
        }
    }

    private static String call(ServiceProxy proxy, int code) {
        Parcel request = proxy.obtainRequest();
        request.writeString("hi");
        Parcel reply = proxy.transactAndRead(request, code);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Test
    public void serviceProxyReachesStub() {
        assertEquals("request 3 hi", call(new ServiceProxy(new EchoStub(0), "app.ipc.Echo", 0), 3));
        assertEquals("other 3 hi", call(new ServiceProxy(new EchoStub(1), "app.ipc.Echo", 0), 3));
        // A proxy whose descriptor differs from the stub's is refused with SecurityException.
        assertThrows(SecurityException.class, () -> call(new ServiceProxy(new EchoStub(0), "app.ipc.Other", 0), 3));
    }

    private static boolean wear(boolean watch, boolean cnGoogle, int sdk) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, watch);
        shadowOf(context.getPackageManager()).setSystemFeature("cn.google", cnGoogle);
        // Both cached feature answers are cleared before and after the check, so each call reads
        // the features just set and leaves nothing cached for other tests.
        DeviceFeatures.watchFeature = DeviceFeatures.cnGoogleFeature = null;
        int realSdk = Build.VERSION.SDK_INT;
        // SDK_INT is swapped by reflection and restored in finally, even if the check throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return DeviceFeatures.isWearDevice(context);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
            DeviceFeatures.watchFeature = DeviceFeatures.cnGoogleFeature = null;
        }
    }

    @Test
    public void deviceHelpers() {
        // Of these four cases, only watch plus cn.google on SDK R counts as wear; dropping either
        // feature, or going down to Q, gives false.
        assertTrue(wear(true, true, Build.VERSION_CODES.R));
        assertFalse(wear(false, true, Build.VERSION_CODES.R));
        assertFalse(wear(true, false, Build.VERSION_CODES.R));
        assertFalse(wear(true, true, Build.VERSION_CODES.Q));

        // Clearing the cached name makes getProcessName look it up again; under Robolectric that
        // lookup gives the package name.
        ProcessNames.processName = null;
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ProcessNames.getProcessName());

        boolean[] closed = {false};
        // The reader's close marks itself closed and then throws; closeQuietly must still perform
        // the close and keep the exception in, and it accepts null as well.
        IoUtils.closeQuietly(new BufferedReader(new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) {
                return -1;
            }

            @Override
            public void close() throws IOException {
                closed[0] = true;
                throw new IOException("disk");
            }
        }));
        assertTrue(closed[0]);
        IoUtils.closeQuietly(null);
    }

    private static MaterialRadioButton radioButton(Activity activity, int id, String value) {
        // Each button gets useMaterialThemeColors plus one attribute of the caller's choosing;
        // setContentView attaches it, so onAttachedToWindow has run by the time this returns.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").addAttribute(id, value).build();
        MaterialRadioButton button = new MaterialRadioButton(new ContextThemeWrapper(activity, R.style.AppTheme), attrs);
        activity.setContentView(button);
        assertTrue(button.isAttachedToWindow());
        return button;
    }

    @Test
    public void materialRadioButtonTint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRadioButton themed = radioButton(activity, android.R.attr.text, "Pick");
        ColorStateList tint = themed.getButtonTintList();
        // These colors come from the theme layering: enabled and checked hits row 0, enabled alone
        // hits row 1, and checked alone, which is not enabled, hits row 2.
        assertEquals(0xFF00897B, tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(0xFF757575, tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {android.R.attr.state_checked}, 0));
        themed.setUseMaterialThemeColors(false);
        assertNull(themed.getButtonTintList());

        MaterialRadioButton tinted = radioButton(activity, R.attr.buttonTint, "#FFFF0000");
        // The constructor already set the explicit buttonTint, so attaching leaves it in place
        // despite the theme flag.
        assertEquals(0xFFFF0000, tinted.getButtonTintList().getDefaultColor());
    }
}
