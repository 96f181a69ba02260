package com.qualcomm.msdc_ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The window system's part for SurfaceViews, which Robolectric leaves out (it never creates a SurfaceView's surface).
 * While a SurfaceView of the screen on top is attached, laid out and shown, its surface exists: its holder's callbacks
 * get surfaceCreated, then surfaceChanged with the view's size (again when that size changes). Once the view goes
 * (detached, hidden, or its screen covered, finishing or gone) they get surfaceDestroyed and the surface is released.
 * As on a phone, a callback added while the surface exists hears of it only at the next change.
 *
 * <p>Robolectric's holder has no surface to give (getSurface() is null), so the callbacks get a holder that is the
 * view's own holder in every other respect and whose getSurface() is the surface the host created.
 */
final class HostSurfaces {
    private final Map<SurfaceView, Created> created = new IdentityHashMap<>();

    /** Brings the surfaces in line with what the screen whose window root is given shows (null: no screen). */
    void update(View root) {
        Set<SurfaceView> showing = Collections.newSetFromMap(new IdentityHashMap<>());
        if (root != null) find(root, showing);
        for (SurfaceView gone : new ArrayList<>(created.keySet())) {
            if (!showing.contains(gone)) created.remove(gone).destroy();
        }
        for (SurfaceView v : showing) {
            Created c = created.get(v);
            if (c == null) {
                c = new Created(v);
                created.put(v, c);
                c.create();
            }
            c.resize(v.getWidth(), v.getHeight());
        }
    }

    private static void find(View v, Set<SurfaceView> out) {
        if (!v.isShown() || !v.isAttachedToWindow()) return;
        if (v instanceof SurfaceView && v.isLaidOut()) out.add((SurfaceView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** One created surface, seen through the holder its callbacks get. */
    private static final class Created implements SurfaceHolder {
        private final ShadowSurfaceView.FakeSurfaceHolder fake;
        private final SurfaceTexture texture = new SurfaceTexture(0);
        private final Surface surface = new Surface(texture);
        private boolean creating;
        private int width = -1;
        private int height = -1;

        Created(SurfaceView view) {
            fake = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
        }

        /** The callbacks as they are now, so that one may add or remove callbacks while being called. */
        private List<Callback> callbacks() {
            return new ArrayList<>(fake.getCallbacks());
        }

        void create() {
            creating = true;
            try {
                for (Callback cb : callbacks()) cb.surfaceCreated(this);
            } finally {
                creating = false;
            }
        }

        void resize(int w, int h) {
            if (w == width && h == height) return;
            width = w;
            height = h;
            for (Callback cb : callbacks()) cb.surfaceChanged(this, fake.getRequestedFormat(), w, h);
        }

        void destroy() {
            try {
                for (Callback cb : callbacks()) cb.surfaceDestroyed(this);
            } finally {
                surface.release();
                texture.release();
            }
        }

        @Override public Surface getSurface() { return surface; }
        @Override public boolean isCreating() { return creating; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0)); }
        @Override public void addCallback(Callback callback) { fake.addCallback(callback); }
        @Override public void removeCallback(Callback callback) { fake.removeCallback(callback); }
        @Override @SuppressWarnings("deprecation") public void setType(int type) { fake.setType(type); }
        @Override public void setFixedSize(int w, int h) { fake.setFixedSize(w, h); }
        @Override public void setSizeFromLayout() { fake.setSizeFromLayout(); }
        @Override public void setFormat(int format) { fake.setFormat(format); }
        @Override public void setKeepScreenOn(boolean screenOn) { fake.setKeepScreenOn(screenOn); }
        @Override public Canvas lockCanvas() { return fake.lockCanvas(); }
        @Override public Canvas lockCanvas(Rect dirty) { return fake.lockCanvas(dirty); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { fake.unlockCanvasAndPost(canvas); }
    }
}
