/*
 * Provides a scrollable vertical list screen for a MIDP canvas: up to twelve widgets sit between
 * an optional title bar and a soft-key command bar at the bottom, with an optional footer painted
 * behind them. initialize hands the shared navigator, settings and fonts to the subclass's build,
 * then lays out the widgets. Keys travel down the stack of sub-screens to the topmost one, where
 * they move focus or trigger commands. paint redraws the list from topIndex shifted by
 * scrollOffset, then overlays each sub-screen. A horizontal slide between screens draws from a
 * double-width image whose offset tick advances.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen implements MenuSource, ClientListener {
	/**
	 * ROOT_LEVEL is the key every screen starts with, and passing it to removeSubScreen clears all
	 * sub-screens.
	 */
	public static final Integer ROOT_LEVEL = new Integer(0);
	public static final Integer LEVEL_ONE = new Integer(1);
	public static final Integer LEVEL_TWO = new Integer(2);

	/**
	 * Key under which the slide animation rate is posted to the navigator.
	 */
	private static final Object slideKey = "ScreenSlide";
	private static Widget defaultSpacer;
	/**
	 * Height in pixels of the bottom command bar, subtracted from the screen height for layout and
	 * scrolling; initialize sets it to 30 and, being static, it is shared by every screen.
	 */
	public static int slideDuration;
	/**
	 * Set when the whole list area must be cleared and redrawn; paint clears it after drawing.
	 */
	protected boolean needsRepaint;
	private boolean needsBarRepaint;
	private MainCanvas navigator;
	private String themeName;
	/**
	 * Stack of overlay screens with the top at subScreenCount - 1; pushSubScreen grows it by
	 * doubling.
	 */
	private BaseScreen[] subScreens;
	private AbstractSettings context;
	private int subScreenCount;
	private Session appConfig;
	protected MidletHost keyMap;
	protected FontTheme styleSource;
	/**
	 * Fixed capacity of twelve; itemHeights holds each item's outer height from layout at the same
	 * index.
	 */
	private final Widget[] items;
	private final int[] itemHeights;
	private int itemCount;
	/**
	 * Stays -1 until initialize selects the first selectable item.
	 */
	private int focusIndex;
	/**
	 * First item drawn, plus a zero or negative pixel shift applied from it so a tall focused item
	 * can be brought fully into view.
	 */
	private int topIndex;
	private int scrollOffset;
	private MenuItem leftCommand;
	private MenuItem rightCommand;
	private ResultCallback selectionListener;
	private NavigationListener commandListener;
	private int width;
	private int height;
	private Widget footer;
	private IconRow titleBar;
	private Integer screenKey = ROOT_LEVEL;
	/**
	 * 0 when idle; 1 moves the content leftwards and 2 rightwards (see tick).
	 */
	private int slideDirection;
	/**
	 * Non-null only during a slide; while set, paint shows this image instead of the items and
	 * handleKey ignores input.
	 */
	private Image slideBuffer;
	private int slideOffset;
	private int timeoutMillis;
	/**
	 * Pixels the slide moves per tick, a quarter of the width.
	 */
	private int slideStep;

	protected BaseScreen() {
		subScreenCount = 0;
		subScreens = new BaseScreen[3];
		focusIndex = -1;
		items = new Widget[12];
		itemHeights = new int[items.length];
	}

	/**
	 * Must run before the screen is painted or gets keys, since it stores the host objects and
	 * size, runs build and computes every height that scrolling uses. pushSubScreen also calls it
	 * so a sub-screen shares the parent's resources and size.
	 */
	public final void initialize(final MainCanvas navigator,
			final AbstractSettings context, final Session appConfig,
			final MidletHost keyMap, final int width, final int height,
			final FontTheme styleSource) {
		this.navigator = navigator;
		this.context = context;
		this.appConfig = appConfig;
		this.keyMap = keyMap;
		this.width = width;
		this.height = height;
		this.styleSource = styleSource;
		slideDuration = 30;
		themeName = LocalizedText.localeName;
		// build has to add the items and set the title bar, footer and commands here, because the
		// loops below attach and lay out only what exists at this point.
		this.build(navigator);

		for (int i = 0; i < itemCount; i++) {
			// Scrollable items get the navigator as owner before their resources are attached.
			if (items[i] instanceof Scrollable) {
				((Scrollable) items[i]).setOwner(navigator);
			}

			items[i].attachResources(keyMap, this, styleSource);
		}

		if (titleBar != null) {
			titleBar.attachResources(keyMap, this, styleSource);
			titleBar.layout(width, height);
		}

		if (footer != null) {
			footer.attachResources(keyMap, this, styleSource);
			// The footer gets the height left under the title bar, without subtracting the command
			// bar.
			footer.layout(width, height
					- (titleBar == null ? 0 : titleBar.getOuterHeight()));
		}

		// i is the content height: screen height minus the command bar and title bar. Each
		// fixed-height item (height percent 0) is offered what earlier fixed items left, and the
		// leftover becomes rowHeight. For example, height 320, a 40 px title bar and fixed items
		// of 50 and 60 give i = 250 and rowHeight = 140.
		int i = height - slideDuration
				- (titleBar == null ? 0 : titleBar.getOuterHeight());
		final int j = i;
		final int k = width;
		int l = 0;
		int index = 0;
		BaseScreen target = this;

		int rowHeight;
		// fixed-height items are laid out first, the rest share the remaining space
		while (true) {
			if (index >= target.itemCount) {
				rowHeight = i - l;
				break;
			}

			if (target.items[index].getHeightPercent() == 0) {
				target.items[index].layout(k, j - l);
				target.itemHeights[index] = target.items[index]
						.getOuterHeight();
				l += target.itemHeights[index];
			}

			index++;
		}

		// Each item with a positive height percent is laid out with the full leftover rowHeight as
		// its available height.
		for (index = 0; index < this.itemCount; index++) {
			if (this.items[index].getHeightPercent() > 0) {
				this.items[index].layout(width, rowHeight);
				this.itemHeights[index] = this.items[index].getOuterHeight();
			}
		}

		if (leftCommand != null) {
			leftCommand.loadText();
		}

		if (rightCommand != null) {
			rightCommand.loadText();
		}

		// With focusIndex still -1 this focuses the first selectable item; on refresh it starts
		// from the earlier focus position.
		setSelectedIndex(focusIndex);
		this.slideStep = this.width / 4;
	}

	/**
	 * Rebuilds only when LocalizedText.localeName differs from the value saved at initialize:
	 * items are dropped so build can add them afresh, and each sub-screen is refreshed the same
	 * way. onAttached runs in either case.
	 */
	public final void refresh(final MainCanvas navigator,
			final AbstractSettings context, final Session appConfig,
			final MidletHost keyMap, final int width, final int height,
			final FontTheme styleSource) {
		if (!themeName.equals(LocalizedText.localeName)) {
			while (itemCount > 0) {
				items[--itemCount] = null;
			}

			this.initialize(navigator, context, appConfig, keyMap, width,
					height, styleSource);

			for (int i = 0; i < subScreenCount; i++) {
				subScreens[i].refresh(navigator, context, appConfig, keyMap,
						width, height, styleSource);
			}
		}

		this.onAttached();
	}

	protected void onAttached() {
	}

	/**
	 * Moves focus to the first selectable item at or after i, then adjusts topIndex and
	 * scrollOffset so it is visible. Negative i becomes 0 and i above itemCount wraps modulo
	 * itemCount, but i equal to itemCount matches nothing, so focus stays where it was and the old
	 * item is not unfocused. Marks the screen dirty only when the visible window moved.
	 */
	private void setSelectedIndex(final int i) {
		final int j = topIndex;
		final int k = scrollOffset;

		if (itemCount == 0) {
			return;
		} else {
			if (focusIndex >= 0 && focusIndex < itemCount
					&& itemCount != i) {
				items[focusIndex].setFocused(false);
			}

			int l = i;
			if (i < 0) {
				l = 0;
			}

			if (itemCount + 1 <= l) {
				l %= itemCount;
			}

			for (int i1 = l; i1 < itemCount; i1++) {
				if (items[i1].isSelectable()) {
					items[i1].setFocused(true);
					focusIndex = i1;
					break;
				}
			}
			// With nothing selectable past l, the old item keeps the focus it lost above.
			if (focusIndex >= 0 && focusIndex < itemCount && !items[focusIndex].focused) {
				items[focusIndex].setFocused(true);
			}

			if (focusIndex >= 0 && focusIndex < topIndex) {
				topIndex = focusIndex;
			} else if (focusIndex > 0) {
				// Sums the heights of items from topIndex up to the focused one; if the focused
				// item's bottom passes the content height, the list scrolls up by the overflow.
				// Example: content 250 with items of 100 and 100 above a focused 80 px item gives
				// 280, so scrollOffset = -30.
				int j1 = 0;
				int l1 = topIndex;

				do {
					if (l1 >= focusIndex) {
						final int i2 = height
								- slideDuration
								- (this.titleBar == null ? 0 : this.titleBar
										.getOuterHeight());
						if (j1 + itemHeights[focusIndex] > i2) {
							scrollOffset = i2
									- (j1 + itemHeights[focusIndex]);
						}
						break;
					}

					j1 += itemHeights[l1];
					l1++;
				} while (true);
			}

			if (focusIndex == topIndex) {
				scrollOffset = 0;
			}

			// Once the shift hides the whole top item, that item is dropped: scrollOffset -120
			// with a 100 px top item becomes topIndex + 1 and -20. This happens at most once per
			// call.
			if (-scrollOffset >= itemHeights[topIndex]) {
				scrollOffset += itemHeights[topIndex];
				topIndex++;
			}

			if (j != topIndex || k != scrollOffset) {
				markDirty();
			}
		}
	}

	/**
	 * During a slide only the title bar and command bar are drawn directly and the content comes
	 * from slideBuffer at slideOffset, so a sliding screen needs a title bar.
	 */
	public void paint(final Graphics g) {
		if (slideBuffer == null) {
			this.paintItems(g, 0, 0);
		} else {
			titleBar.paint(g, 0, 0, false);
			this.paintCommandBar(g, leftCommand, rightCommand);
			g.setClip(0, 0, width, height);
			g.drawImage(slideBuffer, slideOffset, titleBar
					.getOuterHeight(), Graphics.TOP | Graphics.LEFT);
		}

		needsRepaint = false;
		needsBarRepaint = false;
	}

	/**
	 * Clears the clip rectangle to white and draws the footer at the bottom, lifted above the
	 * command bar when any command is set; x and y shift the footer for off-screen rendering.
	 */
	public final void paintRegion(final Graphics g, final int x, final int y,
			final int clipX, final int clipY, final int clipW, final int clipH) {
		g.setClip(clipX, clipY, clipW, clipH);
		g.setColor(0xffffff);
		g.fillRect(clipX, clipY, clipW, clipH);

		if (footer != null) {
			// Invalidated each time because the background under it was just cleared.
			footer.invalidate();
			int footerY = height - footer.getOuterHeight() + y;

			if (leftCommand != null || rightCommand != null) {
				footerY -= slideDuration;
			}

			this.footer.paint(g, x, footerY, false);
		}

	}

	private void paintItems(final Graphics g, final int x, final int y) {
		// Unless a full repaint is already pending, any dirty item or a dirty title bar forces
		// one; dx is reused as a 0/1 flag for that result.
		if (!needsRepaint) {
			BaseScreen target = this;
			int dx = 0;

			do {
				if (dx >= target.itemCount) {
					dx = 0;
					if (target.titleBar != null
							&& target.titleBar.isDirty()) {
						dx = 1;
					}
					break;
				}

				if (target.items[dx].isDirty()) {
					dx = 1;
					break;
				}

				dx++;
			} while (true);

			if (dx == 0) {
				needsRepaint = false;
			} else {
				needsRepaint = true;
			}
		} else {
			needsRepaint = true;
		}

		if (needsRepaint) {
			// A full repaint clears the area first, so each item below is invalidated and drawn
			// whole.
			this.paintRegion(g, x, y, x, y, width, height);
		}

		// flag records whether anything on this screen changed; sub-screens drawn on top are then
		// marked dirty so they repaint over it.
		boolean flag = needsRepaint || needsBarRepaint;
		// Items start under the title bar, moved up by the negative scrollOffset.
		int l = titleBar == null ? y : y + titleBar.getOuterHeight();
		l += scrollOffset;

		for (int i1 = topIndex; i1 < itemCount; i1++) {
			if (needsRepaint) {
				items[i1].invalidate();
			}

			flag = flag || items[i1].isDirty();
			this.items[i1].paint(g, x, l, !needsRepaint);
			l += itemHeights[i1];
		}

		// The title bar is drawn after the items so it covers any item scrolled above the content
		// area.
		if (titleBar != null) {
			if (needsRepaint) {
				titleBar.invalidate();
			}

			flag = flag || titleBar.isDirty();
			this.titleBar.paint(g, x, y, false);
		}

		this.paintCommandBar(g, leftCommand, rightCommand);

		for (int j1 = 0; j1 < this.subScreenCount; j1++) {
			if (flag) {
				this.subScreens[j1].markDirty();
			}

			this.subScreens[j1].paint(g);
		}

	}

	public final void postMessage(final Object obj, final int i) {
		this.navigator.setAnimationRate(obj, i);
	}

	/**
	 * No bounds check: a thirteenth item throws ArrayIndexOutOfBoundsException.
	 */
	protected final void addItem(final Widget item) {
		this.items[itemCount++] = item;
	}

	protected final void setCommands(final MenuItem left,
			final MenuItem right) {
		this.leftCommand = left;
		this.rightCommand = right;
		this.needsBarRepaint = true;
	}

	/**
	 * Keys go to the topmost sub-screen, found by following the last sub-screen at each level; a
	 * slide anywhere on that path swallows the key.
	 */
	public final void handleKey(final int key) {
		BaseScreen target = this;

		do {
			if (target.slideBuffer != null) {
				return;
			}

			if (target.subScreenCount <= 0) {
				break;
			}

			target = target.subScreens[target.subScreenCount - 1];
		} while (true);

		// Subclasses can consume a key here before the default handling.
		if (target.interceptKey(key)) {
			return;
		}

		int keyCopy;
		BaseScreen target1;

		// The focused item sees up and down first. Focus moves only if the item does not
		// consume the key.
		if (target.keyMap.isUpKey(key)) {
			keyCopy = key;
			target1 = target;

			if (target.focusIndex < 0
					|| !target1.items[target1.focusIndex].handleKey(keyCopy)) {
				target1.setSelectedIndex(target1.focusIndex - 1);
			}
		} else if (target.keyMap.isDownKey(key)) {
			keyCopy = key;
			target1 = target;

			if (target.focusIndex < 0
					|| !target1.items[target1.focusIndex].handleKey(keyCopy)) {
				target1.setSelectedIndex(target1.focusIndex + 1);
			}
		} else if (target.keyMap.isFireKey(key)) {
			target.activateFocus();
		} else if (target.keyMap.isSoftKey1(key) && target.leftCommand != null) {
			target.onCommand(target.leftCommand);
		} else if (target.keyMap.isSoftKey2(key) && target.rightCommand != null) {
			target.onCommand(target.rightCommand);
		} else if (target.focusIndex >= 0
				&& target.focusIndex < target.items.length) {
			final Widget focused = target.items[target.focusIndex];
			keyCopy = key;
			target1 = target;

			// digit keys open the text input of a focused input item
			if (keyCopy >= Canvas.KEY_NUM0 && keyCopy <= Canvas.KEY_NUM9
					&& (focused instanceof TextInputItem)) {
				final PhoneNumberTextBox textBox;
				(textBox = ((TextInputItem) focused).createState()).controller = target1.navigator;
				target1.showDisplayable(textBox);
			} else {
				focused.handleKey(keyCopy);
			}
		}

	}

	/**
	 * Stops any scrolling the focused item is doing.
	 */
	public final void onHide() {
		if (focusIndex >= 0 && focusIndex < items.length) {
			items[focusIndex].stopScrolling();
		}

	}

	protected boolean interceptKey(final int i) {
		return false;
	}

	public abstract void build(final MainCanvas navigator);

	public void onEnter() {
	}

	/**
	 * Styles 1 to 12 map to fixed navigator actions; any other style is passed to the command
	 * listener, and is dropped if none is set. Style 1 opens a popup whose entries come from
	 * getCommands on this screen.
	 */
	public void onCommand(final MenuItem cmd) {
		switch (cmd.style) {
		case 1:
			this.openScreen(new PopupMenu(this, commandListener));
			break;

		case 2:
			this.close();
			break;

		case 3:
			navigator.sendCommand(ROOT_LEVEL);
			break;

		case 4:
			this.navigator.scheduleScreen(new ExitDialog(
					this.navigator.isRegistered()));
			break;

		case 5:
			this.activateFocus();
			break;

		case 6:
			navigator.pop();
			break;

		case 7:
			this.replaceScreen(new OptionsScreen());
			break;

		case 8:
			navigator.showHelp();
			break;

		case 9:
			this.showDialog(new LoggedOutListener(false));
			break;

		case 10:
			this.replaceScreen(new VersionScreen());
			break;

		case 11:
			navigator.minimize();
			break;

		case 12:
			navigator.handlePlaceCall(cmd.tag);
			break;

		default:
			if (commandListener != null) {
				commandListener.onSelection(cmd);
			}
			break;
		}

	}

	/**
	 * Empty by default, so the style 1 popup lists nothing unless a subclass overrides this.
	 */
	public MenuItem[] getCommands(final MenuItem item) {
		return new MenuItem[0];
	}

	/**
	 * A LayoutItem goes to the selection listener when one is set; otherwise a TextInputItem opens
	 * its text box with the navigator as controller. Other items do nothing.
	 */
	protected void activateFocus() {
		if (focusIndex < 0) {
			return;
		}

		final PhoneNumberTextBox textbox;

		if (items[focusIndex] instanceof LayoutItem && selectionListener != null) {
			selectionListener
					.onItemSelected((LayoutItem) items[focusIndex]);
		} else if (items[focusIndex] instanceof TextInputItem) {
			(textbox = ((TextInputItem) items[focusIndex])
					.createState()).controller = navigator;
			showDisplayable(textbox);
		}

	}

	protected final boolean pushScreen(final BaseScreen screen) {
		return navigator.canShow(screen);
	}

	protected final void showDisplayable(final Displayable displayable) {
		navigator.setDisplay(displayable);
	}

	protected final void replaceScreen(final BaseScreen screen) {
		navigator.push(screen);
	}

	protected final void showScreenAt(final BaseScreen screen, final Integer level) {
		navigator.push(screen, level);
	}

	protected final void goHome() {
		navigator.pop();
	}

	protected final void showStart() {
		navigator.clearActionListener();
	}

	protected final void setSelectionListener(final ResultCallback selectionListener) {
		this.selectionListener = selectionListener;
	}

	protected final void setCommandListener(final NavigationListener l) {
		this.commandListener = l;
	}

	protected final void showPrevious() {
		navigator.popToRoot();
	}

	/**
	 * Draws only while a repaint is pending and a command exists: a gradient strip slideDuration
	 * high, two separator lines and a white divider at the center. Left text is inset width/20 and
	 * right text ends at 19/20 of the width (228 for width 240), each limited to width/2 -
	 * width/20 pixels; 20 and 24 are the MIDP anchors TOP|LEFT and TOP|RIGHT.
	 */
	protected final void paintCommandBar(final Graphics g, final MenuItem left, final MenuItem right) {
		if ((needsRepaint || needsBarRepaint) && (left != null || right != null)) {
			g.setClip(0, height - slideDuration, width, slideDuration);
			GradientUtil.drawGradient(g, 0, height - slideDuration, width,
					slideDuration, 15987699, 15132390, 0, 0, new int[0]);
			g.setColor(13684944);
			g.drawLine(0, height - slideDuration, width, height
					- slideDuration);
			g.setColor(15790320);
			g.drawLine(0, height - slideDuration + 1, width, height
					- slideDuration + 1);
			g.setColor(0xffffff);
			g.fillRect(width / 2 - 1, height - slideDuration + 2, 2,
					slideDuration - 2);
			g.setColor(0);
			final Font f = styleSource.getHintFont();
			g.setFont(f);
			// Vertical center of the bar minus half the font height gives the text's top.
			final int t = height - slideDuration + slideDuration / 2
					- LocalizedText.getFontHeight(f) / 2;

			if (left != null) {
				TextUtil.drawFitted(left.text, g, width / 20, t,
						20, f, width / 2 - width / 20);
			}

			if (right != null) {
				TextUtil.drawFitted(right.text, g, width * 1000
						/ 20 * 19 / 1000, t, 24, f, width / 2 - width
						/ 20);
			}

			needsBarRepaint = false;
		}

	}

	protected final Session getConfig() {
		return appConfig;
	}

	protected final MainCanvas getNavigator() {
		return navigator;
	}

	protected final void showAlert(final short code, final ResettableTask task) {
		navigator.sendRequest(code, task);
	}

	protected final void showDialog(final Lifecycle action) {
		navigator.runAction(action);
	}

	/**
	 * Clears every sub-screen, runs onEnter, then calls onDetach on each item.
	 */
	public final void activate() {
		removeSubScreen(ROOT_LEVEL);
		this.onEnter();

		for (int i = 0; i < itemCount; i++) {
			items[i].onDetach();
		}

	}

	public final void openScreen(final BaseScreen target) {
		navigator.scheduleScreen(target);
	}

	protected final void close() {
		navigator.replace(null);
	}

	protected final void showScreen(final BaseScreen screen) {
		navigator.replace(screen);
	}

	protected final void switchTo(final Integer screenKey) {
		navigator.sendCommand(screenKey);
	}

	protected final int getWidth() {
		return width;
	}

	protected final int getHeight() {
		return height;
	}

	/**
	 * With null, removes and activates the topmost sub-screen; otherwise removes the given one by
	 * identity and closes the gap. A screen not on the stack is ignored. The removed screen's
	 * activate also clears its own sub-screens.
	 */
	public final void popSubScreen(final BaseScreen screen) {
		if (subScreenCount == 0) {
			return;
		} else {
			if (screen != null) {
				int screenIndex = -1;

				for (int index = 0; index < subScreenCount; index++) {
					if (subScreens[index] == screen) {
						screenIndex = index;
						break;
					}
				}

				if (screenIndex != -1) {
					subScreenCount--;
					subScreens[screenIndex].activate();
					System.arraycopy(subScreens, screenIndex + 1,
							subScreens, screenIndex, subScreens.length
									- 1 - screenIndex);
					subScreens[subScreens.length - 1] = null;
				}
			} else {
				subScreenCount--;
				subScreens[subScreenCount].activate();
				subScreens[subScreenCount] = null;
			}
		}
	}

	/**
	 * Removes every sub-screen whose key equals screenKey, activating each, and compacts the rest
	 * in one pass; ROOT_LEVEL removes them all instead. num is minus the number removed so far, so
	 * each kept entry moves down by that count: with [A(1), B(2), C(1)] and key 2, B is removed
	 * and C moves to slot 1.
	 */
	public final void removeSubScreen(final Integer screenKey) {
		if (screenKey.equals(ROOT_LEVEL)) {
			BaseScreen target = this;

			while (target.subScreenCount > 0) {
				target.popSubScreen(null);
			}

			return;
		}

		final Integer screenKeyCopy = screenKey;
		BaseScreen target1 = this;
		int index = 0;
		int num = 0;

		do {
			if (index >= target1.subScreens.length) {
				return;
			}

			BaseScreen subScreen;

			if ((subScreen = target1.subScreens[index]) != null
					&& subScreen.getScreenKey().equals(screenKeyCopy)) {
				subScreen.activate();
				target1.subScreens[index] = null;
				num--;
				target1.subScreenCount--;
			} else {
				target1.subScreens[index + num] = target1.subScreens[index];
				if (num != 0) {
					target1.subScreens[index] = null;
				}
			}

			index++;
		} while (true);
	}

	protected final void dispatchEvent(final AccountInfo handler) {
		navigator.showError(handler);
	}

	protected final void queueEvent(final AccountInfo handler) {
		navigator.showPrompt(handler);
	}

	/**
	 * Initializes the sub-screen with this screen's resources and size, doubles the array when
	 * full (3 slots become 6), and puts it on top, where it receives keys.
	 */
	public final void pushSubScreen(final BaseScreen subScreen) {
		subScreen.initialize(navigator, context, appConfig, keyMap, width,
				height, styleSource);

		if (subScreens.length == subScreenCount) {
			final BaseScreen[] tmp = new BaseScreen[subScreens.length << 1];
			System.arraycopy(subScreens, 0, tmp, 0, subScreenCount);
			subScreens = tmp;
		}

		subScreens[subScreenCount++] = subScreen;
	}

	protected final void setFooter(final Widget footer) {
		this.footer = footer;
	}

	protected final void setTitleBar(final IconRow titleBar) {
		this.titleBar = titleBar;
	}

	protected final void flush() {
		navigator.requestRefresh();
	}

	protected final void showInfo(final short textId) {
		this.openScreen(new NoticeDialog(textId));
	}

	protected final void showInfoText(final String text) {
		this.openScreen(new NoticeDialog(text));
	}

	protected final AbstractSettings getContext() {
		return context;
	}

	protected final void dismiss() {
		navigator.show();
	}

	public void onInit() {
	}

	public final void onCode(final int code) {
	}

	public final void onMove(final Buddy buddy, final int x, final int y) {
	}

	public void onBuddyBlocked(final Buddy buddy) {
	}

	public void onRemoved(final Buddy buddy) {
	}

	public final void onTyped(final Buddy buddy) {
	}

	public void onBuddyUnblocked(final Buddy buddy) {
	}

	public void onMessage(final EntryStore store) {
	}

	public void onAttached(final Chat contact) {
	}

	public final void onChanged(final Chat contact) {
	}

	public final void onReset() {
	}

	public final void notifyOptions(final boolean flag, final boolean flag1, final Hashtable params) {
	}

	public void onSearchNoResults() {
	}

	public void onLabel(final String balance, final int unitCount) {
	}

	public void onEntry(final TimestampedEntity entity) {
	}

	public void onNotify(final ItemList list) {
	}

	public final void onKeyValue(final String gateway, final String name) {
	}

	public final void onFlush() {
	}

	public void onDetached(final Chat contact) {
	}

	public final void onClear() {
	}

	public final void notifyCount(final int count, final Hashtable properties) {
	}

	public final void notifyUpdate(final int succeeded, final Hashtable fields) {
	}

	public final void notifyFlagged(final boolean flag, final Hashtable properties) {
	}

	public void onOwnProfileSaved() {
	}

	public final void notifyChange(final int succeeded, final Hashtable properties) {
	}

	public final void notifyProperties(final Hashtable properties) {
	}

	public final void onCodeNotice(final int succeeded, final Identity context, final String fields) {
	}

	public void onOwnProfileRefused() {
	}

	public void onOwnProfileTimeout() {
	}

	public void onSession(final ResultList results) {
	}

	public final void onNotice(final Identity context, final String name) {
	}

	public final void onUserLeftChat(final Chat contact) {
	}

	public void onEntryState(final TimestampedEntity entity, final boolean status) {
	}

	/**
	 * True only when target is the last pushed sub-screen; false when there are none.
	 */
	public final boolean isTopScreen(final BaseScreen target) {
		if (subScreenCount == 0) {
			return false;
		} else {
			if (subScreens[subScreenCount - 1] == target) {
				return true;
			}

			return false;
		}
	}

	public void onStart() {
	}

	public final void sendText(final String text) {
		navigator.placeCall(text);
	}

	/**
	 * Advances a slide by slideStep: direction 1 moves left until the offset passes -width,
	 * direction 2 moves right until it passes 0, then the buffer is dropped and slideKey's rate
	 * set to 0. With width 240 (step 60) direction 1 ends on the fifth tick at -300. Then resets
	 * the title bar and items and ticks every sub-screen.
	 */
	public void tick() {
		if (slideBuffer != null) {
			slideOffset += slideDirection == 1 ? -slideStep : slideStep;

			if (slideDirection == 1 && slideOffset < -width
					|| slideDirection == 2 && slideOffset > 0) {
				slideBuffer = null;
				slideDirection = 0;
				postMessage(slideKey, 0);
			}
		}

		if (titleBar != null) {
			titleBar.reset();
		}

		for (int i = 0; i < itemCount; i++) {
			items[i].reset();
		}

		for (int j = 0; j < this.subScreenCount; j++) {
			this.subScreens[j].tick();
		}

	}

	protected final Object getFromContext(final Object name) {
		return navigator.getAttribute(name);
	}

	/**
	 * Removes the navigator attribute stored under name.
	 */
	protected final void putToContext(final Object name) {
		navigator.removeAttribute(name);
	}

	protected final void storeInContext(final Object obj1, final Object obj2) {
		navigator.setAttribute(obj1, obj2);
	}

	public final void setSlideDirection(final int direction) {
		slideDirection = direction;
	}

	public final boolean isSliding() {
		if (slideDirection != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Paints this screen's items into the half of slideBuffer that renderSlideBuffer leaves empty
	 * for the same direction: direction 1 draws in the right half and starts at offset 0, any
	 * other in the left half and starts at -width. Needs slideBuffer and a title bar; finally
	 * posts rate 10 for slideKey to the navigator.
	 */
	public final void slideLeftAndRender() {
		final int barOffset = this.titleBar.getOuterHeight();
		final Graphics g = this.slideBuffer.getGraphics();
		this.markDirty();

		if (slideDirection == 1) {
			g.setClip(this.width, 0, this.width, this.slideBuffer.getHeight());
			// y = -barOffset cancels the title bar height that paintItems adds, so items start at
			// the image's top.
			this.paintItems(g, this.width, -barOffset);
			slideOffset = 0;
		} else {
			g.setClip(0, 0, this.width, this.slideBuffer.getHeight());
			this.paintItems(g, 0, -barOffset);
			slideOffset = -this.width;
		}

		this.postMessage(slideKey, 10);
	}

	public final int getSlideDirection() {
		return slideDirection;
	}

	/**
	 * Creates an image twice the width and as tall as the content area, and paints this screen's
	 * items into its left half for direction 1, the right half otherwise; markDirty forces a full
	 * draw.
	 */
	public final Image renderSlideBuffer(final int direction) {
		final int barOffset = this.titleBar.getOuterHeight();
		final Image baseImage = Image.createImage(this.width << 1, this.height
				- slideDuration - barOffset);
		final Graphics g = baseImage.getGraphics();
		this.markDirty();

		if (direction == 1) {
			g.setClip(0, 0, this.width, baseImage.getHeight());
			this.paintItems(g, 0, -barOffset);
		} else {
			g.setClip(this.width, 0, this.width, baseImage.getHeight());
			this.paintItems(g, this.width, -barOffset);
		}

		return baseImage;
	}

	public final void setSlideBuffer(final Image slideBuffer) {
		this.slideBuffer = slideBuffer;
	}

	/**
	 * Created lazily once and shared by all callers, so the same widget instance may be added to
	 * several screens.
	 */
	protected static Widget createDefaultItem() {
		if (defaultSpacer == null) {
			defaultSpacer = new IconWidget((short) 30, (byte) 0);
		}

		return defaultSpacer;
	}

	public void onDestroy() {
	}

	public final StatusHeaderItem getAppState() {
		return navigator.getProfile();
	}

	protected final MenuItem getRightCommand() {
		return rightCommand;
	}

	public final void onRetry() {
	}

	public final void resetTimeout() {
		timeoutMillis = 5000;
	}

	public final int getTimeout() {
		return timeoutMillis;
	}

	/**
	 * Forces the next paint to clear and redraw the items and the command bar.
	 */
	public final void markDirty() {
		needsRepaint = true;
		needsBarRepaint = true;
	}

	public Integer getScreenKey() {
		return screenKey;
	}

	public final void setScreenKey(final Integer value) {
		screenKey = value;
	}
}
