/*
 * Implements the platform calls the gen and menu code use on Android. Drawing goes through a Gfx
 * wrapper around a Canvas and Paint, and images and fonts come from assets, cached in static maps.
 * Text fields are real EditText views laid over the drawn content, and files are UTF-8 text lines
 * in app storage. Most calls take their context from NativImpl.baseActivity; screen metrics and
 * language fall back to system values without it. Failed file and asset reads are logged and
 * turned into empty or null results.
 */
package de.nornelin.nativ;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import de.daltatra.genericbase.BswParams;
import de.nornelin.gen.GenericFont;
import de.nornelin.gen.Image;
import de.nornelin.gen.TextInputListener;

/** Android platform layer: drawing on Canvas, images, fonts, text fields, files, threads, logging. */
public class Nativ {
	private static final String TAG = "Freitag";
	/**
	 * Keyed by path. A missing asset is stored as null, so it is looked up only once, and
	 * off-screens stored by name share this map.
	 */
	private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();
	/**
	 * Typefaces by font name; a name without a file maps to the default typeface.
	 */
	private static final HashMap<String, Typeface> fonts = new HashMap<>();
	/**
	 * Shared Paint for getStringWidth, used only while synchronized on it.
	 */
	private static final Paint measure = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Main-looper handler that runOnUIThread posts to.
	 */
	private static final Handler ui = new Handler(Looper.getMainLooper());
	/**
	 * Bitmap of the latest createOffScreen, taken by storeOffScreen.
	 */
	private static Bitmap lastOffScreen;

	/** Graphics handle: canvas, current colour in paint, view-layer alpha. */
	public static final class Gfx {
		public Canvas canvas;
		public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * alpha is the layer opacity and a the current colour's; paint multiplies them, so 128 and
		 * 128 give 64.
		 */
		public int alpha = 255;
		int a = 255;	// alpha of the current colour
		/**
		 * Separate filtered paint for bitmaps, so drawing an image leaves the shape and text paint
		 * alone.
		 */
		final Paint ip = new Paint(Paint.FILTER_BITMAP_FLAG);

		public Gfx(Canvas c) {
			canvas = c;
			paint.setColor(0xff000000);
		}
	}

	private static Context ctx() {
		return NativImpl.baseActivity;
	}

	private static DisplayMetrics dm() {
		return ctx() != null ? ctx().getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	// ---------------- drawing

	public static void setColor(Object g, int rgb) {
		setColor(g, rgb, 255);
	}

	public static void setColor(Object g, int rgb, int alpha) {
		Gfx gf = (Gfx) g;
		gf.a = alpha;
		// The colour is stored opaque here; its alpha lives in a and is applied when the paint is
		// used.
		gf.paint.setColor(0xff000000 | rgb);
	}

	private static Paint paint(Gfx g, Paint.Style st) {
		g.paint.setStyle(st);
		g.paint.setAlpha(g.a * g.alpha / 255);
		return g.paint;
	}

	public static void fillRect(Object g, int x, int y, int w, int h) {
		((Gfx) g).canvas.drawRect(x, y, x + w, y + h, paint((Gfx) g, Paint.Style.FILL));
	}

	public static void drawRect(Object g, int x, int y, int w, int h) {
		((Gfx) g).canvas.drawRect(x, y, x + w, y + h, paint((Gfx) g, Paint.Style.STROKE));
	}

	public static void fillRoundRect(Object g, int x, int y, int w, int h, int r) {
		((Gfx) g).canvas.drawRoundRect(x, y, x + w, y + h, r, r, paint((Gfx) g, Paint.Style.FILL));
	}

	public static void drawRoundRect(Object g, int x, int y, int w, int h, int r) {
		((Gfx) g).canvas.drawRoundRect(x, y, x + w, y + h, r, r, paint((Gfx) g, Paint.Style.STROKE));
	}

	private static void blit(Object g, Bitmap b, Rect src, int x, int y, int w, int h) {
		// A missing bitmap or a zero or negative size draws nothing.
		if (b == null || w <= 0 || h <= 0)
			return;
		Gfx gf = (Gfx) g;
		// Images use only the layer alpha, not the colour alpha from setColor.
		gf.ip.setAlpha(gf.alpha);
		gf.canvas.drawBitmap(b, src, new RectF(x, y, x + w, y + h), gf.ip);
	}

	private static Bitmap bmp(Image img) {
		return img == null ? null : img.getBitmap();
	}

	public static void drawImage(Object g, Image img, int x, int y) {
		Bitmap b = bmp(img);
		if (b != null)
			blit(g, b, null, x, y, img.getImgWidth() > 0 ? img.getImgWidth() : b.getWidth(), img.getImgHeight() > 0 ? img.getImgHeight() : b.getHeight());
	}

	public static void drawImage(Object g, Image img, int x, int y, int w, int h) {
		blit(g, bmp(img), null, x, y, w, h);
	}

	/** Source rect (in the image's getImgWidth/Height space) to destination rect. */
	public static void drawImage(Object g, Image img, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
		Bitmap b = bmp(img);
		if (b == null)
			return;
		// fx and fy map logical image units to bitmap pixels: a 400-pixel-wide bitmap with
		// getImgWidth 200 gives fx 2, so source x 10 to 60 becomes pixels 20 to 120.
		float fx = img.getImgWidth() > 0 ? b.getWidth() / (float) img.getImgWidth() : 1, fy = img.getImgHeight() > 0 ? b.getHeight() / (float) img.getImgHeight() : 1;
		blit(g, b, new Rect(Math.round(sx * fx), Math.round(sy * fy), Math.round((sx + sw) * fx), Math.round((sy + sh) * fy)), dx, dy, dw, dh);
	}

	public static void drawImage(Object g, String name, int x, int y) {
		Bitmap b = getBitmap(name);
		if (b != null)
			blit(g, b, null, x, y, b.getWidth(), b.getHeight());
	}

	public static void drawImage(Object g, String name, int x, int y, int w, int h) {
		blit(g, getBitmap(name), null, x, y, w, h);
	}

	// ---------------- text

	private static synchronized Typeface font(String name) {
		Typeface t = fonts.get(name);
		if (t == null) {
			// The stream is opened only to test that the asset exists; createFromAsset reads it
			// again.
			try (InputStream in = ctx().getAssets().open("fonts/" + name + ".ttf")) {
				t = Typeface.createFromAsset(ctx().getAssets(), "fonts/" + name + ".ttf");
			} catch (Exception e) {
				t = Typeface.DEFAULT;	// a font name without a file in assets/fonts falls back
			}
			// The result, fallback included, is cached, so each name is tried only once.
			fonts.put(name, t);
		}
		return t;
	}

	private static void text(Gfx g, String s, float x, float y) {
		g.canvas.drawText(s, x, y, paint(g, Paint.Style.FILL));
	}

	/** Text in a box, y = top; '|' breaks lines, words wrap at w; align 0 left, 1 centre (default), 2 right. */
	public static void drawString(Object g, String font, int size, String text, int x, int y, int w, int h) {
		// Without an align argument the text is centred.
		drawString(g, font, size, text, x, y, w, h, 1);
	}

	public static void drawString(Object g, String font, int size, String text, int x, int y, int w, int h, int align) {
		if (text == null || size <= 0)
			return;
		Gfx gf = (Gfx) g;
		Paint p = gf.paint;
		p.setTypeface(font(font));
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		// y is the box top, so the first baseline is y minus the negative ascent; each further
		// line moves down by descent minus ascent.
		float by = y - fm.ascent;
		for (String l : wrap(p, text, w)) {
			float tw = p.measureText(l);
			// Centre puts the line at x plus half the free width: w 100 and a 40-wide line start
			// at x+30.
			text(gf, l, align == 1 ? x + (w - tw) / 2 : align == 2 ? x + w - tw : x, by);
			by += fm.descent - fm.ascent;
		}
	}

	private static List<String> wrap(Paint p, String text, int w) {
		List<String> out = new ArrayList<>();
		// The -1 limit keeps trailing empty paragraphs, as in TextView.
		for (String para : text.split("[|\n]", -1)) {
			String line = null;
			for (String word : para.split(" ")) {
				String t = line == null ? word : line + " " + word;
				// A first word is never moved, and w of 0 or less turns wrapping off. A paragraph
				// of only spaces splits into no words, and the null check then yields one empty
				// line.
				if (line != null && w > 0 && p.measureText(t) > w) {
					out.add(line);
					t = word;
				}
				line = t;
			}
			out.add(line == null ? "" : line);
		}
		return out;
	}

	public static int getStringWidth(String font, int size, String text) {
		synchronized (measure) {
			measure.setTypeface(font(font));
			measure.setTextSize(size);
			// Rounded up, so the width is never smaller than the measured text; null text measures
			// as empty.
			return (int) Math.ceil(measure.measureText(text == null ? "" : text));
		}
	}

	private static Paint fontPaint(Gfx g, GenericFont f) {
		// A font set up by initFont carries its Typeface as peer; otherwise the typeface is looked
		// up by file name.
		g.paint.setTypeface(f.getPeer() instanceof Typeface ? (Typeface) f.getPeer() : font(f.getFileName()));
		g.paint.setTextSize(f.getSize());
		return g.paint;
	}

	/** y is the baseline. */
	public static void drawString(Object g, GenericFont font, String text, float x, float y) {
		fontPaint((Gfx) g, font);
		text((Gfx) g, text, x, y);
	}

	/** Outline of the given width in outlineRGB (none if null), filled with rgb (current colour if null). */
	public static void drawOutline(Object g, GenericFont font, String text, float x, float y, float width, Integer rgb, Integer outlineRGB) {
		Gfx gf = (Gfx) g;
		Paint p = fontPaint(gf, font);
		// The current colour is saved so it can be restored after the outline and fill.
		int c = p.getColor();
		if (outlineRGB != null) {
			p.setColor(0xff000000 | outlineRGB);
			// The stroke is centred on the glyph edge, so it is doubled to show the full width
			// outside; the fill drawn on top hides the inner half.
			p.setStrokeWidth(width * 2);
			p.setStrokeJoin(Paint.Join.ROUND);
			gf.canvas.drawText(text, x, y, paint(gf, Paint.Style.FILL_AND_STROKE));
			// Stroke width goes back to 0, so later outlined shapes use a hairline again.
			p.setStrokeWidth(0);
		}
		p.setColor(rgb != null ? 0xff000000 | rgb : c);
		text(gf, text, x, y);
		p.setColor(c);
	}

	public static void initFont(GenericFont f) {
		Typeface t = font(f.getFileName());
		Paint p = new Paint();
		p.setTypeface(t);
		p.setTextSize(f.getSize());
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negated to give a positive height above the baseline; the last value is
		// descent - ascent + leading, the full line height.
		f.init(t, f.getFileName(), f.getFileName(), f.getFileName(), -fm.ascent, fm.descent, fm.leading, fm.descent - fm.ascent + fm.leading);
	}

	// ---------------- images

	/** Bitmap for an asset path or a stored off-screen, cached; null if missing. */
	public static Bitmap getBitmap(String path) {
		synchronized (bitmaps) {
			if (path == null)
				return null;
			if (!bitmaps.containsKey(path)) {
				Bitmap b = null;
				try (InputStream in = ctx().getAssets().open(path)) {
					b = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					w("Image not found: " + path);
				}
				// Stored even when null, so a missing image is not retried until unloadImage
				// removes the entry.
				bitmaps.put(path, b);
			}
			return bitmaps.get(path);
		}
	}

	public static void loadImage(String name) {
		getBitmap(name);
	}

	public static void unloadImage(String name) {
		synchronized (bitmaps) {
			// The next getBitmap loads the asset again; an off-screen stored under this name
			// cannot be reloaded from assets.
			bitmaps.remove(name);
		}
	}

	public static int getImageWidth(String name) {
		Bitmap b = getBitmap(name);
		return b == null ? 0 : b.getWidth();
	}

	public static Object createOffScreen(int w, int h) {
		// Sizes below 1 become 1, since a bitmap needs positive dimensions.
		Bitmap b = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		// Only the latest off-screen is remembered, so storeOffScreen must come before another
		// createOffScreen.
		lastOffScreen = b;
		return new Gfx(new Canvas(b));
	}

	/** Stores the last created off-screen image under name. */
	public static void storeOffScreen(String name) {
		synchronized (bitmaps) {
			bitmaps.put(name, lastOffScreen);
		}
	}

	// ---------------- screen / system

	public static int getScreenWidth() {
		return dm().widthPixels;
	}

	public static int getScreenHeight() {
		return dm().heightPixels;
	}

	/** dots per inch */
	public static float getDensity() {
		// densityDpi, e.g. 480 on a screen of density 3.
		return dm().densityDpi;
	}

	public static float getPrefferedScale() {
		// Scale against 160 dpi, e.g. 3.0 at 480 dpi.
		return dm().density;
	}

	public static String getSystem() {
		return "Android";
	}

	public static String getSubSystem() {
		return "google";
	}

	public static String getVersion() {
		return BswParams.PROJECT_VERSION;
	}

	public static String getLanguage() {
		Locale l = ctx() != null ? ctx().getResources().getConfiguration().locale : Locale.getDefault();
		// Only the lowercase language code is returned, e.g. "de", with no country.
		return l.getLanguage().toLowerCase(Locale.ROOT);
	}

	public static void openBrowser(String url) {
		try {
			ctx().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e("openBrowser " + url, e);
		}
	}

	// ---------------- native text fields

	/** "TextField": an EditText in FrameLayout1, tagged with its JavaView; other types need no peer. */
	public static Object createNativeView(String type, Object view) {
		// Any type but "TextField" returns the view itself as its peer.
		if (!"TextField".equals(type))
			return view;
		EditText t = new EditText(ctx());
		t.setTag(view);
		t.setSingleLine(true);
		t.setImeOptions(EditorInfo.IME_ACTION_DONE);
		t.setBackgroundColor(0xffffffff);
		t.setTextColor(0xff000000);
		t.setPadding(4, 0, 4, 0);
		// The field starts hidden at 1x1; placeNativeView later sets its size and shows it.
		t.setVisibility(View.GONE);
		((FrameLayout) NativImpl.baseActivity.findViewById(de.daltatra.freitag.R.id.FrameLayout1)).addView(t, new FrameLayout.LayoutParams(1, 1));
		return t;
	}

	public static void placeNativeView(Object peer, int x, int y, int w, int h, boolean visible) {
		if (!(peer instanceof EditText))
			return;
		EditText t = (EditText) peer;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) t.getLayoutParams();
		// The layout is changed only when position or size differ, so an unmoved field requests no
		// new layout.
		if (lp != null && (lp.leftMargin != x || lp.topMargin != y || lp.width != w || lp.height != h)) {
			lp.leftMargin = x;
			lp.topMargin = y;
			lp.width = w;
			lp.height = h;
			// Text size in pixels is half the field height: 60 gives 30.
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.5f);
			t.setLayoutParams(lp);
		}
		int v = visible ? View.VISIBLE : View.GONE;
		if (t.getVisibility() != v)
			t.setVisibility(v);
	}

	public static void destroyNativeView(Object peer) {
		// Only a field still attached to a parent is removed, so a second call does nothing.
		if (peer instanceof EditText && ((View) peer).getParent() != null)
			((FrameLayout) ((View) peer).getParent()).removeView((View) peer);
	}

	public static void setTextViewProp(Object peer, String hint, String text, int flags) {
		EditText t = (EditText) peer;
		t.setHint(hint);
		t.setText(text);
		// Puts the cursor after the last character.
		t.setSelection(t.getText().length());
	}

	public static void setTextViewListener(Object peer, TextInputListener l) {
		EditText t = (EditText) peer;
		Object jv = t.getTag();
		// The maximum length is read once here, so a later change needs a new call.
		t.setFilters(new InputFilter[] { new InputFilter.LengthFilter(l.getMaxLength(jv)) });
		t.setOnEditorActionListener((v, id, ev) -> {
			// Done from the keyboard and an Enter key-down both count as return; returning true
			// consumes the event.
			if (id == EditorInfo.IME_ACTION_DONE || ev != null && ev.getKeyCode() == KeyEvent.KEYCODE_ENTER && ev.getAction() == KeyEvent.ACTION_DOWN) {
				l.shouldReturn(jv);
				return true;
			}
			return false;
		});
		// Gaining focus reports 1 and losing it 0, which ends editing.
		t.setOnFocusChangeListener((v, has) -> l.changeEdit(jv, has ? 1 : 0));
	}

	public static String getText(Object peer) {
		return ((EditText) peer).getText().toString();
	}

	// ---------------- files

	private static Vector<String> lines(InputStream in) throws Exception {
		Vector<String> v = new Vector<>();
		// The reader closes the stream, also when reading fails.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String s; (s = r.readLine()) != null;)
				v.add(s);
		}
		return v;
	}

	/** Lines of a file in app storage; empty if missing. */
	public static synchronized Vector<String> readFile(String name) {
		File f = new File(ctx().getFilesDir(), name);
		try {
			// A missing file gives an empty list, just like an empty file.
			return f.exists() ? lines(new FileInputStream(f)) : new Vector<>();
		} catch (Exception e) {
			e("readFile " + name, e);
			return new Vector<>();
		}
	}

	public static synchronized void writeText(String name, Vector<?> lines) {
		// The file is replaced as a whole, and each item becomes one line ending in '\n'.
		try (FileOutputStream out = new FileOutputStream(new File(ctx().getFilesDir(), name))) {
			StringBuilder sb = new StringBuilder();
			for (Object s : lines)
				sb.append(s).append('\n');
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e("writeText " + name, e);
		}
	}

	/** Lines of assets/name (UTF-8); empty if missing. */
	public static Vector<String> readResourceFile(String name) {
		try {
			// Any failure, a missing asset included, gives an empty list without logging.
			return lines(ctx().getAssets().open(name));
		} catch (Exception e) {
			return new Vector<>();
		}
	}

	// ---------------- threads, conversions, logging

	/** Posts m.invoke(target, args) to the UI thread. */
	public static void runOnUIThread(Method m, Object target, Object... args) {
		// The call runs later on the main thread; its exceptions are logged there, not thrown to
		// the caller.
		ui.post(() -> {
			try {
				// setAccessible lets non-public methods be invoked too.
				m.setAccessible(true);
				m.invoke(target, args);
			} catch (Exception e) {
				e("runOnUIThread " + m.getName(), e);
			}
		});
	}

	public static int toInt(String s) {
		// Bad input throws NumberFormatException, as Integer.parseInt does.
		return Integer.parseInt(s);
	}

	public static double toDouble(String s) {
		return Double.parseDouble(s);
	}

	public static String sha1(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public static void d(String s) {
		// Every log method here writes under the same fixed tag.
		Log.d(TAG, s);
	}

	public static void d(String s, Exception e) {
		Log.d(TAG, s, e);
	}

	public static void i(String s) {
		Log.i(TAG, s);
	}

	public static void w(String s) {
		Log.w(TAG, s);
	}

	public static void e(String s) {
		Log.e(TAG, s);
	}

	public static void e(String s, Exception e) {
		Log.e(TAG, s, e);
	}
}
