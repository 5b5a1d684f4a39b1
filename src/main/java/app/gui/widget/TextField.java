/*
 * Provides a single-line editable text box for the game's GUI, drawn with a FontRenderer. It keeps
 * the text, a cursor index, a selection end and a horizontal scroll offset, and every edit or move
 * goes through writeText, deleteFromCursor, setCursorPosition and setSelectionPos so these indices
 * stay within the text and the cursor stays in view. textboxKeyTyped turns typed characters and
 * key codes into selection, clipboard, deletion, movement and insertion; mouseClicked sets focus
 * and places the cursor; drawTextBox renders the visible slice with a blinking cursor. Filter
 * strings, key-state checks, clipboard actions and draw calls come from call sites that the
 * private static helpers link lazily through two bootstrap methods and cache, one slot per helper,
 * in MethodPointer.pointers.
 */
package app.gui.widget;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import net.minecraft.client.Minecraft;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

public class TextField extends Gui {
   /**
    * Measures and trims text in mouseClicked, drawTextBox and setSelectionPos; when null,
    * setSelectionPos skips scrolling, while mouseClicked and drawTextBox call it directly.
    */
   private final FontRenderer fontRenderer;
   private final int xPosition;
   private final int yPosition;
   private final int width;
   private final int height;
   /**
    * Raw stored text; cursorPosition, selectionEnd and lineScrollOffset are all indices into it.
    */
   private String text;
   /**
    * Upper bound on text length, enforced by setText, writeText and setMaxStringLength.
    */
   private int maxStringLength;
   /**
    * Blink counter: drawTextBox shows the cursor while cursorCounter / 6 is even.
    */
   private int cursorCounter;
   /**
    * When true, drawTextBox draws border and background and insets the text, and mouseClicked and
    * getInnerWidth allow for that inset.
    */
   private boolean enableBackgroundDrawing;
   /**
    * When false, mouseClicked leaves isFocused unchanged, so only setFocused or a direct write to
    * the public field changes focus.
    */
   private boolean canLoseFocus;
   public boolean isFocused;
   private boolean isEnabled;
   /**
    * Index of the first character drawn; setSelectionPos adjusts it so the selection end stays
    * visible.
    */
   private int lineScrollOffset;
   /**
    * Caret index; equals selectionEnd when nothing is selected.
    */
   private int cursorPosition;
   /**
    * Moving end of the selection. setCursorPosition sets it equal to cursorPosition, while
    * setSelectionPos moves only this end, which is how the key handlers extend a selection. The
    * selected range lies between the two in either order.
    */
   private int selectionEnd;
   private int enabledColor;
   private int disabledColor;
   private boolean visible;

   /**
    * Starts empty, enabled, unfocused and visible, with a 50-character limit and background
    * drawing on; the two colours are packed int values passed straight to the draw calls.
    */
   public TextField(FontRenderer fontRenderer, int xPosition, int yPosition, int width, int height) {
      this.text = "";
      this.maxStringLength = 50;
      this.enableBackgroundDrawing = true;
      this.canLoseFocus = true;
      this.isFocused = false;
      this.isEnabled = true;
      this.lineScrollOffset = 0;
      this.cursorPosition = 0;
      this.selectionEnd = 0;
      this.enabledColor = 14737632;
      this.disabledColor = 7368816;
      this.visible = true;
      this.fontRenderer = fontRenderer;
      this.xPosition = xPosition;
      this.yPosition = yPosition;
      this.width = width;
      this.height = height;
   }

	/**
	 * Each call advances the blink counter; drawTextBox only reads it through integer division and
	 * modulo.
	 */
	public void updateCursorCounter() {
		++this.cursorCounter;
	}

	/**
	 * Longer input is cut to maxStringLength; unlike writeText, no filterText or pattern removal
	 * is applied. A null argument throws from length(). The cursor then collapses at the end,
	 * which also rescrolls.
	 */
	public void setText(String newText) {
		if(newText.length() > this.maxStringLength) {
			this.text = newText.substring(0, this.maxStringLength);
		} else {
			this.text = newText;
		}

		this.moveCursorToEnd();
	}

	/**
	 * The stored text is not changed; the returned copy has every match of the regex from
	 * getStripPattern removed, so its length may differ from the indices the cursor uses.
	 */
	public String getText() {
		return this.text.replaceAll(getStripPattern(), "");
	}

	/**
	 * Orders the two ends so the substring works for selections made in either direction; returns
	 * an empty string when they are equal.
	 */
	public String getSelectedText() {
		int start = this.cursorPosition < this.selectionEnd?this.cursorPosition:this.selectionEnd;
		int end = this.cursorPosition < this.selectionEnd?this.selectionEnd:this.cursorPosition;
		return this.text.substring(start, end);
	}

	/**
	 * Replaces the selection, or inserts at the cursor when there is none, with the filtered input
	 * cut to fit the limit, then places the cursor after the inserted part. Example: text "hello",
	 * cursorPosition 5, selectionEnd 1, input "a": start 1, end 5, result "h" + "a" = "ha", and
	 * moveCursorBy(1 - 1 + 1) puts the cursor at 1 + 1 = 2.
	 */
	public void writeText(String textToWrite) {
		String result = "";
		// Input goes through filterText before its length is measured, so space is compared
		// against the filtered string.
		String filtered = filterText(textToWrite);
		int start = this.cursorPosition < this.selectionEnd?this.cursorPosition:this.selectionEnd;
		int end = this.cursorPosition < this.selectionEnd?this.selectionEnd:this.cursorPosition;
		// Room left for new text. start - end is minus the selection length, so replaced
		// characters count as free. Example: limit 50, length 50, selection 2 to 5 gives space 3.
		int space = this.maxStringLength - this.text.length() - (start - end);
		int written = 0;
		if(this.text.length() > 0) {
			result = result + this.text.substring(0, start);
		}

		// Only as many characters as space allows are kept; the rest of the input is dropped.
		if(space < filtered.length()) {
			result = result + filtered.substring(0, space);
			written = space;
		} else {
			result = result + filtered;
			written = filtered.length();
		}

		// Appends the text after the selection; skipped when the selection reaches the end.
		if(this.text.length() > 0 && end < this.text.length()) {
			result = result + this.text.substring(end);
		}

		// The regex from getFilterPattern is applied to the whole new text, not just the inserted
		// part; characters it removes are not subtracted from the cursor move, but
		// setCursorPosition clamps to the new length.
		this.text = result.replaceAll(getFilterPattern(), "");
		// moveCursorBy adds to selectionEnd, so this lands the cursor at start + written and
		// collapses the selection.
		this.moveCursorBy(start - this.selectionEnd + written);
	}

	/**
	 * Deletes from the cursor to the word boundary getNthWordPosition finds, backwards when words
	 * is negative; an existing selection is deleted instead, and empty text does nothing.
	 */
	public void deleteWords(int words) {
		if(this.text.length() != 0) {
			if(this.selectionEnd != this.cursorPosition) {
				this.writeText("");
			} else {
				this.deleteFromCursor(this.getNthWordPosition(words) - this.cursorPosition);
			}
		}
	}

	/**
	 * Removes count characters after the cursor, or -count before it when count is negative; any
	 * selection is removed instead.
	 */
	public void deleteFromCursor(int count) {
		if(this.text.length() != 0) {
			if(this.selectionEnd != this.cursorPosition) {
				this.writeText("");
			} else {
				boolean backwards = count < 0;
				// from can fall below 0 and to past the end; the checks below then keep no prefix
				// or no suffix rather than throwing. Example: text "abc", cursor 1, count -2: from
				// -1, to 1, remaining "bc".
				int from = backwards?this.cursorPosition + count:this.cursorPosition;
				int to = backwards?this.cursorPosition:this.cursorPosition + count;
				String remaining = "";
				if(from >= 0) {
					remaining = this.text.substring(0, from);
				}

				if(to < this.text.length()) {
					remaining = remaining + this.text.substring(to);
				}

				this.text = remaining;
				// Only backward deletion moves the cursor, since the removed text lay before it;
				// moveCursorBy clamps, so in the example 1 - 2 = -1 becomes 0. Forward deletion
				// leaves the cursor where it is.
				if(backwards) {
					this.moveCursorBy(count);
				}
			}

		}
	}

	/**
	 * Word boundary counted from cursorPosition, passing runs of spaces.
	 */
	public int getNthWordPosition(int words) {
		return this.getWordPosition(words, this.getCursorPosition());
	}

	public int getWordPosition(int words, int position) {
		return this.findWordPosition(words, position, true);
	}

	/**
	 * Walks from cursorPosition over word boundaries; the sign of amount sets the direction and
	 * getWordRepeatCount(amount) sets the number of steps, so a result of 0 or less means no
	 * movement. Only the space character separates words.
	 */
	public int findWordPosition(int amount, int cursorPosition, boolean skipSpaces) {
		int position = cursorPosition;
		boolean backwards = amount < 0;
		int count = getWordRepeatCount(amount);

		for(int i = 0; i < count; ++i) {
			if(!backwards) {
				int length = this.text.length();
				// A forward step jumps to the next space at or after position, or to the end of
				// the text if there is none, then with skipSpaces passes the whole run of spaces.
				// Example: "ab  cd" from 0 finds the space at 2 and ends at 4.
				position = this.text.indexOf(32, position);
				if(position == -1) {
					position = length;
				} else {
					while(skipSpaces && position < length && this.text.charAt(position) == 32) {
						++position;
					}
				}
			} else {
				// A backward step first passes spaces just before position, then moves to the
				// start of the preceding word. Example: "ab cd" from 5 stops at 3; a second step
				// reaches 0.
				while(skipSpaces && position > 0 && this.text.charAt(position - 1) == 32) {
					--position;
				}

				while(position > 0 && this.text.charAt(position - 1) != 32) {
					--position;
				}
			}
		}

		return position;
	}

	/**
	 * The offset is relative to selectionEnd, not cursorPosition, so with a selection the move
	 * starts from its moving end and then collapses it.
	 */
	public void moveCursorBy(int offset) {
		this.setCursorPosition(this.selectionEnd + offset);
	}

	/**
	 * Clamps to 0..text length, then collapses the selection onto the cursor through
	 * setSelectionPos, which also rescrolls.
	 */
	public void setCursorPosition(int position) {
		this.cursorPosition = position;
		int length = this.text.length();
		if(this.cursorPosition < 0) {
			this.cursorPosition = 0;
		}

		if(this.cursorPosition > length) {
			this.cursorPosition = length;
		}

		this.setSelectionPos(this.cursorPosition);
	}

	public void moveCursorToStart() {
		this.setCursorPosition(0);
	}

	public void moveCursorToEnd() {
		this.setCursorPosition(this.text.length());
	}

	/**
	 * Returns true when the event was handled; a disabled or unfocused box returns false without
	 * looking at the input. Typed characters are matched first, and only unmatched ones fall
	 * through to the key-code switch.
	 */
	public boolean textboxKeyTyped(char typedChar, int keyCode) {
		if(this.isEnabled && this.isFocused) {
			switch(typedChar) {
			// Selects everything: cursorPosition goes to the end and selectionEnd to 0.
			case 1:
				this.moveCursorToEnd();
				this.setSelectionPos(0);
				return true;
			case 3:
				// Passes the selection to copyToClipboard; the text is not changed.
				copyToClipboard(this.getSelectedText());
				return true;
			case 22:
				// Inserted through writeText, so clipboard text is filtered, replaces any
				// selection and is cut to the length limit.
				this.writeText(getClipboardText());
				return true;
			case 24:
				// Passes the selection to cutToClipboard and then deletes it from the text.
				cutToClipboard(this.getSelectedText());
				this.writeText("");
				return true;
			default:
				switch(keyCode) {
				case 14:
					// Word or single-character deletion backwards, chosen by isCtrlHeld; both
					// delete a selection instead when one exists.
					if(isCtrlHeld()) {
						this.deleteWords(-1);
					} else {
						this.deleteFromCursor(-1);
					}

					return true;
				case 199:
					// Either extends the selection to the start while the cursor stays, or moves
					// the cursor there and clears the selection.
					if(isShiftHeldHome()) {
						this.setSelectionPos(0);
					} else {
						this.moveCursorToStart();
					}

					return true;
				case 203:
					// When isShiftHeldLeft is true only selectionEnd moves, one character or, if
					// isCtrlHeldLeft is true, one word back measured from selectionEnd;
					// setSelectionPos clamps at 0. Otherwise the cursor itself moves and the
					// selection collapses.
					if(isShiftHeldLeft()) {
						if(isCtrlHeldLeft()) {
							this.setSelectionPos(this.getWordPosition(-1, this.getSelectionEnd()));
						} else {
							this.setSelectionPos(this.getSelectionEnd() - 1);
						}
					} else if(isCtrlHeldLeftWord()) {
						// Word jumps without selection measure from cursorPosition through
						// getNthWordPosition.
						this.setCursorPosition(this.getNthWordPosition(-1));
					} else {
						this.moveCursorBy(-1);
					}

					return true;
				case 205:
					// Mirror of the left-key case, moving right and clamping at the text length.
					if(isShiftHeldRight()) {
						if(isCtrlHeldRight()) {
							this.setSelectionPos(this.getWordPosition(1, this.getSelectionEnd()));
						} else {
							this.setSelectionPos(this.getSelectionEnd() + 1);
						}
					} else if(isCtrlHeldRightWord()) {
						this.setCursorPosition(this.getNthWordPosition(1));
					} else {
						this.moveCursorBy(1);
					}

					return true;
				case 207:
					// Either extends the selection to the end or moves the cursor there.
					if(isShiftHeldEnd()) {
						this.setSelectionPos(this.text.length());
					} else {
						this.moveCursorToEnd();
					}

					return true;
				case 211:
					// Forward counterpart of the backward deletion above.
					if(isCtrlHeldDelete()) {
						this.deleteWords(1);
					} else {
						this.deleteFromCursor(1);
					}

					return true;
				default:
					// Any other character is inserted only if isAllowedCharacter accepts it;
					// rejected characters report the event as unhandled.
					if(isAllowedCharacter(typedChar)) {
						this.writeText(toCharString(typedChar));
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * The hit test is half-open, so x equal to xPosition + width is outside. With canLoseFocus, a
	 * click outside or on a disabled box removes focus.
	 */
	public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
		boolean inside = mouseX >= this.xPosition && mouseX < this.xPosition + this.width && mouseY >= this.yPosition && mouseY < this.yPosition + this.height;
		if(this.canLoseFocus) {
			this.setFocused(this.isEnabled && inside);
		}

		// Only mouseButton 0 moves the cursor. The click x is turned into a character index:
		// subtract the 4-unit inset drawTextBox uses, take the visible slice from
		// lineScrollOffset, and count how many of its characters fit in that width. Example:
		// lineScrollOffset 3 and two characters fitting before the click gives cursor 5.
		if(this.isFocused && mouseButton == 0) {
			int offsetX = mouseX - this.xPosition;
			if(this.enableBackgroundDrawing) {
				offsetX -= 4;
			}

			String visibleText = this.fontRenderer.trimStringToWidth(this.text.substring(this.lineScrollOffset), this.getInnerWidth());
			// setCursorPosition clamps the result and clears the selection.
			this.setCursorPosition(this.fontRenderer.trimStringToWidth(visibleText, offsetX).length() + this.lineScrollOffset);
		}

	}

	/**
	 * Draws nothing when not visible. Positions are taken relative to lineScrollOffset, the text
	 * is split at the cursor so the cursor can be drawn between the two parts, and the cursor is
	 * drawn either as a thin rectangle or as the getCursorText string.
	 */
	public void drawTextBox() {
		if(this.getVisible()) {
			if(this.getEnableBackgroundDrawing()) {
				// The border extends one unit outside the box on each side, then the background
				// fills the box itself.
				drawOuterBorder(this.xPosition - 1, this.yPosition - 1, this.xPosition + this.width + 1, this.yPosition + this.height + 1, -6250336);
				drawInnerBackground(this.xPosition, this.yPosition, this.xPosition + this.width, this.yPosition + this.height, -16777216);
			}
			int color = this.isEnabled?this.enabledColor:this.disabledColor;
			int cursorOffset = this.cursorPosition - this.lineScrollOffset;
			int selectionOffset = this.selectionEnd - this.lineScrollOffset;
			String visibleText = this.fontRenderer.trimStringToWidth(this.text.substring(this.lineScrollOffset), this.getInnerWidth());
			// The cursor is on screen only if its index falls inside the visible slice; at an
			// offset equal to the slice length it sits just after the last visible character.
			boolean cursorVisible = cursorOffset >= 0 && cursorOffset <= visibleText.length();
			// With cursorCounter 0 to 5 the cursor shows and 6 to 11 it hides, then the cycle
			// repeats; setFocused resets the counter to 0 so it shows at once.
			boolean drawCursor = this.isFocused && this.cursorCounter / 6 %2 == 0 && cursorVisible;
			int textX = this.enableBackgroundDrawing?this.xPosition + 4:this.xPosition;
			// With background the text is inset 4 units from the left and offset down by (height -
			// 8) / 2; without it, text starts at the box corner.
			int textY = this.enableBackgroundDrawing?this.yPosition + (this.height - 8) / 2:this.yPosition;
			int drawX = textX;
			if(selectionOffset > visibleText.length()) {
				selectionOffset = visibleText.length();
			}

			if(visibleText.length() > 0) {
				// Draws the part before the cursor, or the whole slice when the cursor is off
				// screen; the returned int is the x where the rest continues. Only this part gets
				// the getColorCodePattern replacement.
				String beforeCursor = cursorVisible?visibleText.substring(0, cursorOffset):visibleText;
				drawX = getClientForText().fontRendererObj.drawStringWithShadow(beforeCursor.replaceAll(getColorCodePattern(), getColorCodeReplacement()), textX, textY, color);
			}

			// A thin line cursor is used when the cursor is inside the text or the text is at its
			// length limit; otherwise the getCursorText string is drawn after the text.
			boolean lineCursor = this.cursorPosition < this.text.length() || this.text.length() >= this.getMaxStringLength();
			int cursorX = drawX;
			if(!cursorVisible) {
				// An off-screen cursor is pinned to the right edge if it lies past the slice, else
				// to the left text edge.
				cursorX = cursorOffset > 0?textX + this.width:textX;
			} else if(lineCursor) {
				// For the line cursor, both the line and the tail after it are drawn one unit
				// further left.
				cursorX = drawX - 1;
				--drawX;
			}

			// Tail from the cursor to the slice end, drawn only when the cursor is inside the
			// slice and not at its end.
			if(visibleText.length() > 0 && cursorVisible && cursorOffset < visibleText.length()) {
				getClientForTail().fontRendererObj.drawStringWithShadow(visibleText.substring(cursorOffset), drawX, textY, color);
			}

			if(drawCursor) {
				if(lineCursor) {
					// The line spans from one unit above the text to one unit below the font
					// height.
					drawCursorLine(cursorX, textY - 1, cursorX + 1, textY + 1 + this.fontRenderer.FONT_HEIGHT, -3092272);
				} else {
					getClientForCursor().fontRendererObj.drawStringWithShadow(getCursorText(), cursorX, textY, color);
				}
			}


		}
	}

	/**
	 * Existing text longer than the new limit is cut, and the cursor is re-clamped through
	 * setCursorPosition, which also clears any selection; shorter text leaves cursor and selection
	 * as they were.
	 */
	public void setMaxStringLength(int length) {
		this.maxStringLength = length;
		if(this.text.length() > length) {
			this.text = this.text.substring(0, length);
			this.setCursorPosition(this.cursorPosition);
		}

	}

	public int getMaxStringLength() {
		return this.maxStringLength;
	}

	public int getCursorPosition() {
		return this.cursorPosition;
	}

	public boolean getEnableBackgroundDrawing() {
		return this.enableBackgroundDrawing;
	}

	public void setEnableBackgroundDrawing(boolean enableBackgroundDrawing) {
		this.enableBackgroundDrawing = enableBackgroundDrawing;
	}

	public void setEnabledColor(int color) {
		this.enabledColor = color;
	}

	/**
	 * The blink counter is reset only on gaining focus, so the cursor shows right away; losing or
	 * keeping focus leaves it alone.
	 */
	public void setFocused(boolean focused) {
		if(focused && !this.isFocused) {
			this.cursorCounter = 0;
		}

		this.isFocused = focused;
	}

	public boolean isFocused() {
		return this.isFocused;
	}

	public int getSelectionEnd() {
		return this.selectionEnd;
	}

	/**
	 * With background, 8 is taken off: twice the 4-unit inset used for drawing and click mapping.
	 */
	public int getInnerWidth() {
		return this.getEnableBackgroundDrawing()?this.width - 8:this.width;
	}

	/**
	 * Clamps position to 0..text length, moves only the selection end, then, when a FontRenderer
	 * is present, scrolls so that position is visible.
	 */
	public void setSelectionPos(int position) {
		int length = this.text.length();
		if(position > length) {
			position = length;
		}

		if(position < 0) {
			position = 0;
		}

		this.selectionEnd = position;
		if(this.fontRenderer != null) {
			// Pulls the offset back first, because the text may have shrunk since the last scroll
			// and substring would otherwise throw.
			if(this.lineScrollOffset > length) {
				this.lineScrollOffset = length;
			}

			int innerWidth = this.getInnerWidth();
			String visibleText = this.fontRenderer.trimStringToWidth(this.text.substring(this.lineScrollOffset), innerWidth);
			// Index just past the last character that fits in the inner width at the current
			// offset.
			int visibleEnd = visibleText.length() + this.lineScrollOffset;
			// When the position sits exactly at the left edge, the offset is pulled back by the
			// length of what trimStringToWidth returns for the whole text with true as third
			// argument; the clamp below stops it at 0.
			if(position == this.lineScrollOffset) {
				this.lineScrollOffset -= this.fontRenderer.trimStringToWidth(this.text, innerWidth, true).length();
			}

			// Past the right edge the view scrolls right by the overshoot. Example: offset 0,
			// visibleEnd 10, position 12 gives offset 2. At or before the left edge the offset
			// becomes position.
			if(position > visibleEnd) {
				this.lineScrollOffset += position - visibleEnd;
			} else if(position <= this.lineScrollOffset) {
				this.lineScrollOffset -= this.lineScrollOffset - position;
			}

			// Final clamp keeps the offset inside 0..text length after the adjustments.
			if(this.lineScrollOffset < 0) {
				this.lineScrollOffset = 0;
			}

			if(this.lineScrollOffset > length) {
				this.lineScrollOffset = length;
			}
		}

	}

	public void setCanLoseFocus(boolean canLoseFocus) {
		this.canLoseFocus = canLoseFocus;
	}

	public boolean getVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// Each helper below links its call site once and caches it in its own slot.
	private static String getStripPattern() {
		// Slot 0. On the first call the Dispatcher bootstrap is invoked with "get", the
		// no-argument String type and 1L; the resulting CallSite, or the LinkageError from
		// linking, is cached so later calls skip linking and a failure is rethrown each time.
		// getText removes matches of the returned regex.
		MethodPointer mp = MethodPointer.pointers.get(0);
		if(mp == null) {
			try {
				mp = MethodPointer.create(0, MethodPointer.site(getDispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 1L), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(0, null, e);
			}
		}
		try {
			// invokeExact needs this call shape, no arguments and a result cast to String, to
			// match stringGetterType exactly; any throwable, checked or not, passes through
			// rethrow unchanged.
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodHandle getDispatcherHandle() {
		// Slot 1 caches the MethodHandle for Dispatcher.bootstrap, shared by every helper that
		// links with "get". Reflective lookup failures become LinkageErrors and are cached like
		// any other linking failure.
		MethodPointer mp = MethodPointer.pointers.get(1);
		if(mp == null) {
			try {
				mp = MethodPointer.create(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				mp = MethodPointer.create(1, null, MethodPointer.toLinkageError(e));
			} catch (LinkageError e) {
				mp = MethodPointer.create(1, null, e);
			}
		}
		return (MethodHandle) mp.get();
	}

	private static MethodType dispatcherBootstrapType() {
		// Dispatcher's bootstrap signature: lookup, name, type and one long, returning a CallSite;
		// findStatic fails for any other type.
		return MethodType.methodType(CallSite.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
	}

	private static MethodType stringGetterType() {
		return MethodType.methodType(String.class, new Class<?>[0]);
	}

	private static String filterText(String s) {
		// Slot 2 links through AltDispatcher with "call", a String-to-String type, 0L and 1;
		// writeText passes its input through this before measuring it.
		MethodPointer mp = MethodPointer.pointers.get(2);
		if(mp == null) {
			try {
				mp = MethodPointer.create(2, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", stringToStringType(), 0L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodHandle getAltDispatcherHandle() {
		// Slot 3 caches the MethodHandle for AltDispatcher.bootstrap, which takes an extra int
		// after the long; every "call" helper shares it.
		MethodPointer mp = MethodPointer.pointers.get(3);
		if(mp == null) {
			try {
				mp = MethodPointer.create(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altDispatcherBootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				mp = MethodPointer.create(3, null, MethodPointer.toLinkageError(e));
			} catch (LinkageError e) {
				mp = MethodPointer.create(3, null, e);
			}
		}
		return (MethodHandle) mp.get();
	}

	private static MethodType altDispatcherBootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class});
	}

	private static MethodType stringToStringType() {
		return MethodType.methodType(String.class, new Class<?>[] {String.class});
	}

	private static String getFilterPattern() {
		// Slot 4 uses the same linking arguments as slot 0 but caches its own site; writeText
		// removes matches of the returned regex from the whole new text.
		MethodPointer mp = MethodPointer.pointers.get(4);
		if(mp == null) {
			try {
				mp = MethodPointer.create(4, MethodPointer.site(getDispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 1L), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static int getWordRepeatCount(int amount) {
		// Slot 5 is an int-to-int site; findWordPosition passes the signed amount and uses the
		// result as its step count.
		MethodPointer mp = MethodPointer.pointers.get(5);
		if(mp == null) {
			try {
				mp = MethodPointer.create(5, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", intIdentityType(), 0L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(5, null, e);
			}
		}
		try {
			return (int) ((CallSite) mp.get()).getTarget().invokeExact(amount);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType intIdentityType() {
		return MethodType.methodType(int.class, new Class<?>[] {int.class});
	}

	private static void copyToClipboard(String s) {
		// Slot 6: void site taking the selected text.
		MethodPointer mp = MethodPointer.pointers.get(6);
		if(mp == null) {
			try {
				mp = MethodPointer.create(6, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", voidStringType(), 1L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(6, null, e);
			}
		}
		try {
			((CallSite) mp.get()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType voidStringType() {
		return MethodType.methodType(void.class, new Class<?>[] {String.class});
	}

	private static String getClipboardText() {
		MethodPointer mp = MethodPointer.pointers.get(7);
		if(mp == null) {
			try {
				mp = MethodPointer.create(7, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", stringGetterType(), 2L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static void cutToClipboard(String s) {
		// Slot 8 is linked with the same arguments as slot 6 but cached separately;
		// textboxKeyTyped deletes the selection after calling it.
		MethodPointer mp = MethodPointer.pointers.get(8);
		if(mp == null) {
			try {
				mp = MethodPointer.create(8, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", voidStringType(), 1L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(8, null, e);
			}
		}
		try {
			((CallSite) mp.get()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeld() {
		// Slot 9: no-argument boolean site linked with 3L and 1; its result picks word deletion
		// over single-character deletion.
		MethodPointer mp = MethodPointer.pointers.get(9);
		if(mp == null) {
			try {
				mp = MethodPointer.create(9, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(9, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType booleanGetterType() {
		return MethodType.methodType(boolean.class, new Class<?>[0]);
	}

	private static boolean isShiftHeldHome() {
		// Slot 10 is linked with 4L and 1, the same arguments as slots 11, 14 and 17; each still
		// links and caches its own CallSite.
		MethodPointer mp = MethodPointer.pointers.get(10);
		if(mp == null) {
			try {
				mp = MethodPointer.create(10, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 4L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(10, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isShiftHeldLeft() {
		MethodPointer mp = MethodPointer.pointers.get(11);
		if(mp == null) {
			try {
				mp = MethodPointer.create(11, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 4L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(11, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeldLeft() {
		// Slot 12 is linked with 3L and 1, like slots 9, 13, 15, 16 and 18.
		MethodPointer mp = MethodPointer.pointers.get(12);
		if(mp == null) {
			try {
				mp = MethodPointer.create(12, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(12, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeldLeftWord() {
		MethodPointer mp = MethodPointer.pointers.get(13);
		if(mp == null) {
			try {
				mp = MethodPointer.create(13, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(13, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isShiftHeldRight() {
		MethodPointer mp = MethodPointer.pointers.get(14);
		if(mp == null) {
			try {
				mp = MethodPointer.create(14, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 4L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(14, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeldRight() {
		MethodPointer mp = MethodPointer.pointers.get(15);
		if(mp == null) {
			try {
				mp = MethodPointer.create(15, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(15, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeldRightWord() {
		MethodPointer mp = MethodPointer.pointers.get(16);
		if(mp == null) {
			try {
				mp = MethodPointer.create(16, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(16, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isShiftHeldEnd() {
		MethodPointer mp = MethodPointer.pointers.get(17);
		if(mp == null) {
			try {
				mp = MethodPointer.create(17, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 4L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(17, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isCtrlHeldDelete() {
		MethodPointer mp = MethodPointer.pointers.get(18);
		if(mp == null) {
			try {
				mp = MethodPointer.create(18, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanGetterType(), 3L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(18, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static boolean isAllowedCharacter(char c) {
		// Slot 19: char-to-boolean site deciding whether textboxKeyTyped inserts the character or
		// reports it unhandled.
		MethodPointer mp = MethodPointer.pointers.get(19);
		if(mp == null) {
			try {
				mp = MethodPointer.create(19, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", booleanCharType(), 5L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(19, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) mp.get()).getTarget().invokeExact(c);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType booleanCharType() {
		return MethodType.methodType(boolean.class, new Class<?>[] {char.class});
	}

	private static String toCharString(char c) {
		// Slot 20: char-to-String site producing the string writeText inserts for an accepted
		// character.
		MethodPointer mp = MethodPointer.pointers.get(20);
		if(mp == null) {
			try {
				mp = MethodPointer.create(20, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", stringCharType(), 6L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(20, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact(c);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType stringCharType() {
		return MethodType.methodType(String.class, new Class<?>[] {char.class});
	}

	private static void drawOuterBorder(double left, double top, double right, double bottom, int color) {
		// Slot 21: void site taking four doubles and an int; the int coordinates from drawTextBox
		// widen to double at this method's parameters, so the invokeExact shape still matches
		// drawRectType.
		MethodPointer mp = MethodPointer.pointers.get(21);
		if(mp == null) {
			try {
				mp = MethodPointer.create(21, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", drawRectType(), 0L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(21, null, e);
			}
		}
		try {
			((CallSite) mp.get()).getTarget().invokeExact(left, top, right, bottom, color);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType drawRectType() {
		return MethodType.methodType(void.class, new Class<?>[] {double.class, double.class, double.class, double.class, int.class});
	}

	private static void drawInnerBackground(double left, double top, double right, double bottom, int color) {
		// Slot 22 is linked with the same arguments as slot 21 but cached separately; it draws the
		// background.
		MethodPointer mp = MethodPointer.pointers.get(22);
		if(mp == null) {
			try {
				mp = MethodPointer.create(22, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", drawRectType(), 0L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(22, null, e);
			}
		}
		try {
			((CallSite) mp.get()).getTarget().invokeExact(left, top, right, bottom, color);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static String getColorCodePattern() {
		// Slot 23: Dispatcher "get" site for a String; drawTextBox uses it as the regex replaced
		// in the text before the cursor.
		MethodPointer mp = MethodPointer.pointers.get(23);
		if(mp == null) {
			try {
				mp = MethodPointer.create(23, MethodPointer.site(getDispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 4294967356L), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(23, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static String getColorCodeReplacement() {
		// Slot 24 supplies the replacement string for matches of slot 23's regex.
		MethodPointer mp = MethodPointer.pointers.get(24);
		if(mp == null) {
			try {
				mp = MethodPointer.create(24, MethodPointer.site(getDispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 4294967357L), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(24, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static Minecraft getClientForText() {
		// Slot 25: no-argument site returning a Minecraft instance whose fontRendererObj draws the
		// text before the cursor.
		MethodPointer mp = MethodPointer.pointers.get(25);
		if(mp == null) {
			try {
				mp = MethodPointer.create(25, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", gameClientGetterType(), 1L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(25, null, e);
			}
		}
		try {
			return (Minecraft) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static MethodType gameClientGetterType() {
		return MethodType.methodType(Minecraft.class, new Class<?>[] {});
	}

	private static Minecraft getClientForTail() {
		// Slot 26, same linking arguments as slot 25; its instance draws the tail after the
		// cursor.
		MethodPointer mp = MethodPointer.pointers.get(26);
		if(mp == null) {
			try {
				mp = MethodPointer.create(26, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", gameClientGetterType(), 1L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(26, null, e);
			}
		}
		try {
			return (Minecraft) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static void drawCursorLine(double left, double top, double right, double bottom, int color) {
		// Slot 27 uses the same rectangle type as slots 21 and 22 but is linked with 2L; it draws
		// the line cursor.
		MethodPointer mp = MethodPointer.pointers.get(27);
		if(mp == null) {
			try {
				mp = MethodPointer.create(27, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", drawRectType(), 2L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(27, null, e);
			}
		}
		try {
			((CallSite) mp.get()).getTarget().invokeExact(left, top, right, bottom, color);
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static String getCursorText() {
		// Slot 28: Dispatcher "get" site whose string is drawn as the end-of-text cursor.
		MethodPointer mp = MethodPointer.pointers.get(28);
		if(mp == null) {
			try {
				mp = MethodPointer.create(28, MethodPointer.site(getDispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 20L), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(28, null, e);
			}
		}
		try {
			return (String) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	private static Minecraft getClientForCursor() {
		// Slot 29, same linking arguments as slot 25; its instance draws the cursor string.
		MethodPointer mp = MethodPointer.pointers.get(29);
		if(mp == null) {
			try {
				mp = MethodPointer.create(29, MethodPointer.site(getAltDispatcherHandle(), MethodHandles.lookup(), "call", gameClientGetterType(), 1L, 1), null);
			} catch (LinkageError e) {
				mp = MethodPointer.create(29, null, e);
			}
		}
		try {
			return (Minecraft) ((CallSite) mp.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw MethodPointer.rethrow(t);
		}
	}

	////////////////////////////////////////////////////////////
	// Holds a linked call site or handle, or the error that linking produced.
	private static final class MethodPointer {
		/**
		 * One slot per helper, indices 0 to 29; a null slot means not linked yet. Slots are only
		 * filled, never cleared.
		 */
		static final AtomicReferenceArray<MethodPointer> pointers = new AtomicReferenceArray<>(30);
		
		/**
		 * A CallSite or a MethodHandle depending on the slot; callers cast it.
		 */
		final Object target;
		/**
		 * Non-null when linking failed; get then rethrows this same error on every call, so a
		 * failed slot stays failed.
		 */
		final LinkageError err;
		
		MethodPointer(Object target, LinkageError err) {
			this.target = target;
			this.err = err;
		}
		static MethodPointer create(int cell, Object target, LinkageError err) {
			// compareAndSet stores only into an empty slot and the stored value is re-read, so
			// threads linking at the same time all use whichever result was stored first.
			pointers.compareAndSet(cell, null, new MethodPointer(target, err));
			return pointers.get(cell);
		}
		Object get() {
			// A cached error takes precedence over the target.
			if(err != null) throw err;
			return target;
		}
		static Object site(MethodHandle boot, Object... args) {
			try{
				// args are (lookup, name, type, extras...), so args[2] is the expected MethodType;
				// invokeWithArguments spreads them into the bootstrap call.
				Object site = boot.invokeWithArguments(args);
				if(!(site instanceof CallSite)) throw new ClassCastException();
				// The site's target type must equal the requested type exactly, since callers use
				// invokeExact with that shape.
				if(!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				
				return site;
			} catch (Error e) {
				// Errors, including LinkageErrors, pass through as is; any other throwable is
				// wrapped in BootstrapMethodError, a LinkageError that the helpers catch and
				// cache.
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static Object constant(MethodHandle boot, Object... args) {
			try{
				if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
		            throw new BootstrapMethodError();
		        }
		        return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static LinkageError toLinkageError(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned directly; otherwise the exception class picks the
			// matching error, defaulting to IncompatibleClassChangeError. Example: a
			// NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
			// that exception.
			if(thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if(thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		// Rethrows any throwable unchecked, without wrapping it.
		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// The cast to T is erased, so nothing is checked and the original throwable
			// propagates; the RuntimeException return type lets callers write throw rethrow(t) so
			// the compiler treats the path as ending.
			throw (T) thrown;
		}
	}
}
