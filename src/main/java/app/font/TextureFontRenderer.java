/*
 * Draws, measures and wraps text that carries section-sign (char 167) format codes, using a base
 * glyph set plus bold, italic and bold-italic glyph sets, each with its own texture. render walks
 * the string once: format codes switch the active glyph array, texture, colour and line flags, and
 * every other char is drawn and then advances x. The constructor must run initColorCodes and
 * loadGlyphTextures before any draw, and the font setters rebuild the styled textures. Every state
 * call and string constant is reached through a call site that is linked lazily by a bootstrap
 * method and cached in a shared atomic array indexed by a fixed cell number.
 */
package app.font;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Font;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Uses glyphs, baseTexture, baseFont, textureWidth, textureHeight and spacing from
 * BaseFontRenderer, and adds three styled glyph sets that render switches between while it reads
 * format codes.
 */
public class TextureFontRenderer extends BaseFontRenderer {
	/**
	 * Indexed by char code, so only chars below 256 can be drawn or measured; loadGlyphTextures
	 * fills these arrays.
	 */
	protected GlyphInfo[] boldGlyphs = new GlyphInfo[256];
	protected GlyphInfo[] italicGlyphs = new GlyphInfo[256];
	protected GlyphInfo[] boldItalicGlyphs = new GlyphInfo[256];
	/**
	 * Rebuilt together with the matching glyph arrays whenever the font, anti-aliasing or
	 * fractional metrics change.
	 */
	protected DynamicTexture boldTexture;
	protected DynamicTexture italicTexture;
	protected DynamicTexture boldItalicTexture;
	/**
	 * Entries 0 to 15 are the normal code colours and 16 to 31 their shadow variants; render
	 * reaches a shadow entry by adding 16 to a colour index.
	 */
	private final int[] colorCodes = new int[32];

	public TextureFontRenderer(Font font, boolean antiAlias, boolean fractionalMetrics) {
		super(font, antiAlias, fractionalMetrics);
		// The colour table has to be filled before loadGlyphTextures, since render reads it for
		// any colour code.
		initColorCodes();
		loadGlyphTextures();
	}

	public float drawShadowedString(String text, double x, double y, int color) {
		// The shadow pass is drawn first, offset by 0.9 and 0.7, so that the normal pass lands on
		// top of it. Both end positions go to combine, which returns whatever float its linked
		// call site produces.
		return combine(render(text, x + 0.9d, y + 0.7d, color, true), render(text, x, y, color, false));
	}

	public float drawString(String text, final double x, final double y, final int color) {
		return render(text, x, y, color, false);
	}

	public float drawCenteredString(String text, final float x, final float y, final int color) {
		// The width comes from getStringWidth, which measures only the base glyphs, so bold or
		// italic text is centred by its plain width.
		return drawString(text, x - (getStringWidth(text) / 2), y, color);
	}

	public float drawCenteredShadowedString(String text, final float x, final float y, final int color) {
		// The shadow copy is offset by 0.6 on both axes, and its return value is dropped; only the
		// normal pass's end x is returned.
		render(text, x - (getStringWidth(text) / 2) + 0.6, y + 0.6, color, true);
		return drawString(text, x - (getStringWidth(text) / 2), y, color);
	}

	/**
	 * Returns the x where drawing stopped, in the caller's units. Coordinates are doubled while
	 * drawing and halved again on return.
	 */
	public float render(String text, double x, double y, final int color, boolean drawShadow) {
		// Worked example: x = 10 becomes 9 here and 18 after doubling. If nothing is drawn, the
		// result is 18 / 2 = 9, not the 10 that was passed in.
		x -= 1.0D;
		if (text == null) {
			return 0;
		}

		int color2 = color;
		// This one exact value is replaced by 16777215 before the alpha check below.
		if (color2 == 553648127) {
			color2 = 16777215;
		}

		// The mask keeps the top six bits. If they are all zero, the alpha byte is forced to 255,
		// so 0x00FF0000 is drawn as opaque red rather than invisible.
		if ((color2 & -67108864) == 0) {
			color2 |= -16777216;
		}

		if (drawShadow) {
			// The shadow pass ignores the caller's colour and draws opaque black. Colour codes
			// inside the text still switch to the darker entries 16 to 31.
			color2 = 0xff000000;
		}

		GlyphInfo[] currentGlyphs = this.glyphs;
		// Alpha is computed once and reused by every later colour code, so codes change only the
		// RGB values and never the transparency.
		float alpha = (color2 >> 24 & 0xff) / 255f;
		boolean bold = false;
		boolean italic = false;
		boolean strikethrough = false;
		boolean underline = false;
		// Glyph widths live in this doubled space. y is moved up by 3 before doubling, so y = 10
		// becomes 14.
		x *= 2.0D;
		y = (y - 3.0d) * 2.0d;
		// Matched by popState after the loop; any return or throw added in between would leave the
		// pushed state unbalanced.
		pushState();
		translate(0.5, 0.5, 0.5);
		enableBlend();
		blendFunc(770, 771);
		setColor((color2 >> 16 & 0xff) / 255f, (color2 >> 8 & 0xff) / 255f, (color2 & 0xff) / 255f, alpha);
		int length = text.length();
		enableTexture();
		bindTexture(baseTexture.getGlTextureId());
		// The base texture is bound through two separate linked calls, so a style code's texture
		// binding later replaces it for the chars that follow.
		bindTextureTarget(3553, baseTexture.getGlTextureId());

		for (int i = 0; i < length; ++i) {
			char ch2 = text.charAt(i);

			// A char 167 starts a two-char code. The next char's position in the lookupChars
			// string picks the action, and both chars are consumed without drawing.
			if (ch2 == 167) {
				// 21 is used only when charAt throws, which happens when char 167 is the last
				// char. The trace is printed and the code falls through to the reset branch.
				int colorIndex = 21;
				
				try {
					// indexOf returns -1 for a char that is not in the string; the colour branch
					// below maps that to 15.
					colorIndex = lookupChars().indexOf(text.charAt(i + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Indices below 16 are colours. A colour code also clears every style and returns
				// to the base glyphs and texture, so in "bold, then a colour" the bold is lost.
				if (colorIndex < 16) {
					bold = false;
					italic = false;
					underline = false;
					strikethrough = false;
					bindBaseTexture(baseTexture.getGlTextureId());
					currentGlyphs = glyphs;

					if (colorIndex < 0) {
						colorIndex = 15;
					}

					if (drawShadow) {
						// In a shadow pass the index moves into the darker half of the table; for
						// example, index 5 becomes 21, which initColorCodes sets to (42, 0, 42).
						colorIndex += 16;
					}

					int colorCode = colorCodes[colorIndex];
					setColorFromCode((colorCode >> 16 & 0xff) / 255f, (colorCode >> 8 & 0xff) / 255f, (colorCode & 0xff) / 255f,alpha);
				} else if (colorIndex == 17) {
					bold = true;
					if (italic) {
						bindBoldItalicTexture(boldItalicTexture.getGlTextureId());
						currentGlyphs = boldItalicGlyphs;
					} else {
						bindBoldTexture(boldTexture.getGlTextureId());
						currentGlyphs = boldGlyphs;
					}
				} else if (colorIndex == 18) {
					// Underline and strikethrough only set a flag; each char drawn afterwards gets
					// its own line segment.
					underline = true;
				} else if (colorIndex == 19) {
					strikethrough = true;
				} else if (colorIndex == 20) {
					// 20 turns on italic and mirrors the bold branch, choosing the bold-italic set
					// when bold is already on.
					italic = true;
					if (bold) {
						bindItalicBoldTexture(boldItalicTexture.getGlTextureId());
						currentGlyphs = boldItalicGlyphs;
					} else {
						bindItalicTexture(italicTexture.getGlTextureId());
						currentGlyphs = italicGlyphs;
					}
				} else {
					// Any other index (16, or 21 and above) clears every style and restores the
					// caller's colour and the base texture, unlike a colour code, which sets a
					// table colour.
					bold = false;
					italic = false;
					underline = false;
					strikethrough = false;
					setBaseColor((color2 >> 16 & 0xff) / 255f, (color2 >> 8 & 0xff) / 255f, (color2 & 0xff) / 255f,alpha);
					resetBaseTexture(baseTexture.getGlTextureId());
					currentGlyphs = glyphs;
				}

				// Skips the code char so that it is never drawn as a glyph.
				++i;
			} else if (ch2 < currentGlyphs.length) {
				beginPrimitive(4);
				// Each glyph is drawn between its own beginPrimitive(4) and endPrimitive pair, so
				// the lines drawn next are outside that batch.
				drawGlyph(currentGlyphs, ch2, (float) x, (float) y);
				endPrimitive();
				
				if (underline) {
					// The underline is drawn at half the glyph height and is as long as the
					// advance before spacing (width - 8).
					drawLine(x, y + (currentGlyphs[ch2].height / 2), x + currentGlyphs[ch2].width - 8.0, y + (currentGlyphs[ch2].height / 2), 1);
				}

				if (strikethrough) {
					// The strikethrough sits 2 units above the glyph's full height and has the
					// same length as the underline.
					drawLine(x, y + currentGlyphs[ch2].height - 2.0, x + currentGlyphs[ch2].width - 8.0,
						y + currentGlyphs[ch2].height - 2.0, 1);
				}

				// The 8 subtracted here is also subtracted in getStringWidth, so the two
				// measurements agree for plain text. A width-20 glyph with spacing 0 advances 12
				// doubled units.
				x += currentGlyphs[ch2].width - 8 + spacing;
			}
		}

		// Resets the state and the colour to white before popState, so later drawing does not pick
		// up this string's colour.
		setTexEnv(3155, 4352);
		resetColor(1f, 1f, 1f, 1f);
		popState();
		// The doubled x is halved back into caller units. With 18 plus three 12-unit glyphs, x
		// reaches 54 and 27 is returned.
		return (float) x / 2;
	}

	@Override
	public int getStringWidth(String text) {
		// Sums advances over the base glyphs only. Format codes are skipped but do not switch
		// glyph sets, so bold text is measured as plain text.
		int width = 0;

		if (text == null) {
			return width;
		} else {
			GlyphInfo[] currentGlyphs = glyphs;
			int length = text.length();

			for (int i = 0; i < length; ++i) {
				char ch = text.charAt(i);
				// Skipping char 167 and the char after it keeps this width consistent with what
				// render draws.
				if (ch == 167) {
					++i;
				} else if (ch < currentGlyphs.length) {
					width += currentGlyphs[ch].width - 8 + spacing;
				}
			}

			// Integer division truncates; two glyphs of width 20 with spacing 0 give (12 + 12) / 2
			// = 12.
			return width / 2;
		}
	}

	@Override
	public void setFont(Font font) {
		// The superclass updates the font first, so loadGlyphTextures derives the styled fonts
		// from the new baseFont.
		super.setFont(font);
		loadGlyphTextures();
	}

	@Override
	public void setAntiAlias(boolean antiAlias) {
		// The superclass setting is applied before the rebuild, so the new styled textures use the
		// new flag.
		super.setAntiAlias(antiAlias);
		loadGlyphTextures();
	}

	@Override
	public void setFractionalMetrics(boolean fractionalMetrics) {
		super.setFractionalMetrics(fractionalMetrics);
		loadGlyphTextures();
	}

	/**
	 * Each call derives a style from baseFont, then replaces both the texture field and the
	 * contents of the matching glyph array; render relies on the array and the texture coming from
	 * the same font.
	 */
	private void loadGlyphTextures() {
		boldTexture = createGlyphTexture(baseFont.deriveFont(Font.BOLD), textureWidth, textureHeight, boldGlyphs);
		italicTexture = createGlyphTexture(baseFont.deriveFont(Font.ITALIC), textureWidth, textureHeight, italicGlyphs);
		boldItalicTexture = createGlyphTexture(baseFont.deriveFont(Font.BOLD | Font.ITALIC), textureWidth, textureHeight, boldItalicGlyphs);
	}

	/**
	 * Texture target 3553 is disabled around the two vertices and enabled again afterwards, so the
	 * glyphs drawn after a line are textured as before.
	 */
	private void drawLine(double x, double y, double x1, double y1, float width) {
		disableTexture(3553);
		setLineWidth(width);
		setShadeModel(1);
		vertex(x, y);
		vertex2(x1, y1);
		endDrawing();
		enableTextureTarget(3553);
	}

	/**
	 * Splits on the pattern from splitRegex and fills lines word by word. Each new line is
	 * prefixed with the last format char seen, so colour carries over when it is drawn.
	 */
	public List<String> wrapFormattedText(String text, double wrapWidth) {
		List<String> arraylist = new ArrayList<>();
		// Text that already fits is returned as one unchanged line, without any prefixes or
		// suffixes added.
		if (getStringWidth(text) > wrapWidth) {
			String[] wordSplit = text.split(splitRegex());
			String wrappedLine = "";
			char formatChar = '\uffff';

			for (String word : wordSplit) {
				// The whole word is scanned before the width test, so the carried code is the last
				// one in the word, even when that word starts the next line.
				for (int i = 0; i < word.toCharArray().length; ++i) {
					char c = word.toCharArray()[i];
					
					if (c == 167 && i < word.toCharArray().length - 1) {
						formatChar = word.toCharArray()[i + 1];
					}
				}

				// The fit test includes measureSuffix, while wordSuffix is what is actually
				// appended, so the measured and stored text can differ.
				if (getStringWidth(wrappedLine + word + measureSuffix()) < wrapWidth) {
					wrappedLine += word + wordSuffix();
				} else {
					// If the first word is already too wide, wrappedLine is still empty and an
					// empty string is added as the first line.
					arraylist.add(wrappedLine);
					// The new line starts with the word that did not fit, behind the prefix and
					// the carried format char.
					wrappedLine = linePrefix() + formatChar + word + lineSuffix();
				}
			}

			if (wrappedLine.length() > 0) {
				// A leftover that fits gets the last-line prefix and suffix. One that is still too
				// wide is broken char by char through wrapPlainText, without that prefix.
				if (getStringWidth(wrappedLine) < wrapWidth) {
					arraylist.add(lastLinePrefix() + formatChar + wrappedLine + lastLineSuffix());
				} else {
					List<String> strings = wrapPlainText(wrappedLine, wrapWidth);
					arraylist.addAll(strings);
				}
			}
		} else {
			arraylist.add(text);
		}

		return arraylist;
	}

	/**
	 * Breaks text between any two chars, without regard for words. The last format char seen is
	 * carried onto each new line after brokenLinePrefix.
	 */
	public List<String> wrapPlainText(String text, double wrapWidth) {
		List<String> arraylist = new ArrayList<>();
		String wrappedLine = "";
		char formatChar = '\uffff';
		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; ++index) {
			char c = chars[index];
			// The format char is recorded before the width test, so a code split across a break
			// still carries over.
			if (c == 167 && index < chars.length - 1) {
				formatChar = chars[index + 1];
			}

			// Each step measures the whole line again, so wrapping a long string costs time
			// quadratic in its length.
			if (getStringWidth(wrappedLine + c) < wrapWidth) {
				wrappedLine += c;
			} else {
				arraylist.add(wrappedLine);
				// The char that overflowed starts the next line, so no char is lost. A single char
				// wider than wrapWidth still causes an empty line to be added first.
				wrappedLine = brokenLinePrefix() + formatChar + c;
			}
		}

		if (wrappedLine.length() > 0) {
			arraylist.add(wrappedLine);
		}

		return arraylist;
	}

	/**
	 * Bit 3 of the index adds 85 to every channel, and bits 2, 1 and 0 each add 170 to red, green
	 * and blue. Index 9 gives (85, 85, 255).
	 */
	private void initColorCodes() {
		for (int i = 0; i < 32; ++i) {
			int baseShade = ((i >> 3) & 1) * 85;
			int red = ((i >> 2) & 1) * 170 + baseShade;
			int green = ((i >> 1) & 1) * 170 + baseShade;
			int blue = ((i >> 0) & 1) * 170 + baseShade;
			
			if (i == 6) {
				// Index 6 is the only special case: (170, 170, 0) becomes (255, 170, 0).
				red += 85;
			}

			// entries 16..31 are the darker shadow variants
			if (i >= 16) {
				red /= 4;
				green /= 4;
				blue /= 4;
			}

			// Packs the channels as 0xRRGGBB. The & 255 masks have no effect here, since every
			// channel stays between 0 and 255.
			colorCodes[i] = (red & 255) << 16 | (green & 255) << 8 | blue & 255;
		}
	}
	
	/**
	 * Cell 0 caches the call site linked with selector 0. Later calls skip linking and invoke the
	 * cached target directly.
	 */
	private static float combine(float p0, float p1) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);

		if (linked == null) {
			try {
				// A LinkageError from linking is stored in the cell, so every later call rethrows
				// that same error and linking is not tried again.
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", floatPairType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs the float cast and the two float arguments to match floatPairType
			// exactly; any mismatch fails at this call.
			return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			// pass rethrows the original throwable unwrapped, including checked ones, even though
			// this method declares none.
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Looks up the static bootstrap method on AltDispatcher that has the five-parameter type
	 * below. The handle is cached in cell 1 and shared by every helper that links with the name
	 * "call".
	 */
	private static MethodHandle callBootstrapHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class,
					"bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// A failed lookup is turned into a LinkageError and cached, so each helper that
				// depends on this handle fails the same way every time.
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * This must match the five values passed to site: lookup, name, type, a long and an int.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			long.class,
			int.class
		};

		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType floatPairType() {
		Class<?>[] parameters = new Class<?>[] { float.class, float.class };
		return MethodType.methodType(float.class, parameters);
	}

	/**
	 * Same pattern as combine, with cell 2 and selector 1. The name and type passed here must
	 * match the invokeExact below, or site rejects the link.
	 */
	private static void pushState() {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType voidType() {
		Class<?>[] parameters = new Class<?>[] {};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 3 and selector 2. The three doubles passed to invokeExact must stay double, matching
	 * tripleDoubleType.
	 */
	private static void translate(double x, double y, double z) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", tripleDoubleType(), 2L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType tripleDoubleType() {
		Class<?>[] parameters = new Class<?>[] { double.class, double.class, double.class };
		return MethodType.methodType(void.class, parameters);
	}

	private static void enableBlend() {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 3L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 5 and selector 4, with intPairType. bindTextureTarget and setTexEnv use the same type
	 * but have their own cells and selectors.
	 */
	private static void blendFunc(int src, int dst) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intPairType(), 4L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(src, dst);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType intPairType() {
		Class<?>[] parameters = new Class<?>[] { int.class, int.class };
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 6 and selector 5. setColorFromCode and setBaseColor link with the same selector but
	 * keep separate cells, so each call site is linked and cached on its own.
	 */
	private static void setColor(float red, float green, float blue, float alpha) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", quadFloatType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType quadFloatType() {
		Class<?>[] parameters = new Class<?>[] { float.class, float.class, float.class, float.class };
		return MethodType.methodType(void.class, parameters);
	}

	private static void enableTexture() {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 6L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(7, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 8 and selector 7. Selector 7 is also used by the base, bold, italic and reset texture
	 * helpers, each in its own cell.
	 */
	private static void bindTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(8, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(8, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType intType() {
		Class<?>[] parameters = new Class<?>[] { int.class };
		return MethodType.methodType(void.class, parameters);
	}

	private static void bindTextureTarget(int target, int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(9, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intPairType(), 8L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(9, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Links through the Dispatcher bootstrap under the name "get", with a no-argument String type,
	 * and caches the site in cell 10. render uses the returned string to turn a code char into an
	 * index.
	 */
	private static String lookupChars() {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(10, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 25769803824L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 11 caches the Dispatcher bootstrap handle, whose four-parameter type has no trailing
	 * int; it serves every String helper.
	 */
	private static MethodHandle dispatcherHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(Dispatcher.class,
					"bootstrap", dispatcherType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(11, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType dispatcherType() {
		Class<?>[] parameters = new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			long.class
		};

		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = new Class<?>[] {};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 12 holds its own call site, even though its selector and type are the same as
	 * bindTexture's.
	 */
	private static void bindBaseTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(12, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(12, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void setColorFromCode(float red, float green, float blue, float alpha) {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(13, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", quadFloatType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(13, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void bindBoldItalicTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(14);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(14, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(14, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void bindBoldTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(15);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(15, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(15, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void bindItalicBoldTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(16);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(16, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(16, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void bindItalicTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(17);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(17, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(17, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void setBaseColor(float red, float green, float blue, float alpha) {
		CallSiteLinker linked = CallSiteLinker.cells.get(18);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(18, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", quadFloatType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(18, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void resetBaseTexture(int texture) {
		CallSiteLinker linked = CallSiteLinker.cells.get(19);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(19, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(19, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(texture);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 20 and selector 9. setShadeModel uses the same selector in cell 27.
	 */
	private static void beginPrimitive(int mode) {
		CallSiteLinker linked = CallSiteLinker.cells.get(20);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(20, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 9L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(20, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(mode);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void endPrimitive() {
		CallSiteLinker linked = CallSiteLinker.cells.get(21);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(21, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 10L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(21, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void setTexEnv(int target, int mode) {
		CallSiteLinker linked = CallSiteLinker.cells.get(22);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(22, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intPairType(), 11L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(22, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, mode);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 23 and selector 12. This is a different selector from setColor, although the type is
	 * the same.
	 */
	private static void resetColor(float red, float green, float blue, float alpha) {
		CallSiteLinker linked = CallSiteLinker.cells.get(23);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(23, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", quadFloatType(), 12L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(23, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void popState() {
		CallSiteLinker linked = CallSiteLinker.cells.get(24);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(24, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 13L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(24, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 25 and selector 14 with intType. The matching enable call in cell 31 uses selector 17.
	 */
	private static void disableTexture(int target) {
		CallSiteLinker linked = CallSiteLinker.cells.get(25);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(25, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 14L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(25, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void setLineWidth(float width) {
		CallSiteLinker linked = CallSiteLinker.cells.get(26);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(26, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", floatType(), 15L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(26, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(width);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType floatType() {
		Class<?>[] parameters = new Class<?>[] { float.class };
		return MethodType.methodType(void.class, parameters);
	}

	private static void setShadeModel(int mode) {
		CallSiteLinker linked = CallSiteLinker.cells.get(27);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(27, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 9L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(27, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(mode);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * vertex and vertex2 share selector 16 and doublePairType but keep separate cells 28 and 29.
	 */
	private static void vertex(double x, double y) {
		CallSiteLinker linked = CallSiteLinker.cells.get(28);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(28, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", doublePairType(), 16L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(28, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(x, y);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType doublePairType() {
		Class<?>[] parameters = new Class<?>[] { double.class, double.class };
		return MethodType.methodType(void.class, parameters);
	}

	private static void vertex2(double x, double y) {
		CallSiteLinker linked = CallSiteLinker.cells.get(29);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(29, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", doublePairType(), 16L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(29, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(x, y);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void endDrawing() {
		CallSiteLinker linked = CallSiteLinker.cells.get(30);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(30, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", voidType(), 10L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(30, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static void enableTextureTarget(int target) {
		CallSiteLinker linked = CallSiteLinker.cells.get(31);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(31, CallSiteLinker.site(callBootstrapHandle(), MethodHandles.lookup(),
					"call", intType(), 17L, 1), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(31, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cells 32 to 39 each cache a "get" site for one of the strings that the wrapping methods use,
	 * with selectors passed as they stand.
	 */
	private static String splitRegex() {
		CallSiteLinker linked = CallSiteLinker.cells.get(32);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(32, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 1L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(32, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String measureSuffix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(33);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(33, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 1L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(33, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String wordSuffix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(34);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(34, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 1L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(34, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linePrefix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(35);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(35, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 8589934598L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(35, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String lineSuffix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(36);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(36, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 1L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(36, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String lastLinePrefix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(37);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(37, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 8589934598L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(37, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String lastLineSuffix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(38);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(38, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 1L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(38, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String brokenLinePrefix() {
		CallSiteLinker linked = CallSiteLinker.cells.get(39);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(39, CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(),
					"get", stringType(), 8589934598L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(39, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	// Lazily links call sites through the bootstrap methods and caches each result (or its linkage error) per cell.
	private static final class CallSiteLinker {
		/**
		 * One slot per helper, 40 in all, indexed 0 to 39. A new helper needs an unused index, and
		 * the array has to grow with it.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(40);

		/**
		 * Holds either a linked CallSite or a bootstrap MethodHandle. Callers cast it according to
		 * the cell they read.
		 */
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets only the first stored value win. A thread that loses a race drops
			// its own result and returns the stored one, so every caller shares a single link per
			// cell.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A cached linkage failure is thrown again on every call, rather than returning null.
			if (error != null) {
				throw error;
			}

			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// arguments[0] is the Lookup and arguments[1] the name. Any further values are
				// passed to the bootstrap unchanged.
				Object made = bootstrap.invokeWithArguments(arguments);

				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}

				// arguments[2] is the requested MethodType. A site whose target has a different
				// type is rejected here, before anyone calls it.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}

				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// The bootstrap must take at least two parameters, and the first must be a Lookup.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// The identity handle for the class in arguments[2] converts the bootstrap's
				// result to that type, or fails if it cannot.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A cause that is already a LinkageError is returned as it is. Otherwise the mapping
			// below picks a subclass.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}

			// The checks run in order and a later match replaces an earlier one. An exception that
			// matches none stays an IncompatibleClassChangeError.
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}

			// The cause is the underlying cause when there is one, and otherwise the reflective
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Because of erasure the cast to T is not checked, so any throwable, checked or not,
		 * leaves unchanged. The RuntimeException return type only lets callers write "throw
		 * pass(...)".
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
