package app.chat.command;

import app.client.core.Client;
import app.command.CacheCommand;
import app.command.CommandHandler;
import app.command.CommandHandler2;
import app.command.ElevateCommand;
import app.command.FriendCommand;
import app.command.ListCommand;
import app.command.PlayerLookupCommand;
import app.command.SummaryCommand;
import app.command.TeleportCommand;
import app.command.WaypointCommand;
import client.module.Module;
import app.font.TextureFontRenderer;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.Setting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.ObjectSetting;
import app.module.setting.impl.TextSetting;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.game.ChatEvent;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class ChatCommandHandler {

	/**
	 * Keyed by lowercased label. getCommands returns this same map, so changes made by callers
	 * affect this handler.
	 */
	public Map<String, LabelSet> commands = new HashMap<>();

	/**
	 * Order matters only for duplicate labels. The map is keyed by lowercased label, so a later
	 * class with the same label replaces an earlier one.
	 */
	public void registerCommands() {
		this.registerCommand(CommandHandler.class);
		this.registerCommand(FriendCommand.class);
		this.registerCommand(ElevateCommand.class);
		this.registerCommand(TeleportCommand.class);
		this.registerCommand(CacheCommand.class);
		this.registerCommand(ListCommand.class);
		this.registerCommand(CommandHandler2.class);
		this.registerCommand(WaypointCommand.class);
		this.registerCommand(PlayerLookupCommand.class);
		this.registerCommand(SummaryCommand.class);
		// onChat is bound only after all commands are in the map.
		Client.ClientInstance.getEventBus().bind(this);
	}

	@Handler
	public void onChat(ChatEvent chatEvent) {
		String string = chatEvent.getMsg();

		if (string.startsWith(commandPrefix())) {
			// Marked canceled before dispatching, so the message stays canceled even if
			// dispatchCommand throws.
			chatEvent.setCanceled(true);
			// substring(1) drops exactly one character, whatever the prefix length.
			dispatchCommand(string.substring(1));
		}
	}

	/**
	 * Class.newInstance needs an accessible no-argument constructor. Any failure, including one
	 * thrown by the constructor, is printed, and only that command is skipped.
	 */
	private void registerCommand(Class<? extends LabelSet> cls) {
		try {
			LabelSet commandHandler = cls.newInstance();

			commands.put(commandHandler.getLabel().toLowerCase(), commandHandler);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Input is the chat text with the prefix removed. Tokens are [0] the module name, [1] the info
	 * keyword, the enable keyword or a setting name, and [2..] values. split drops trailing empty
	 * tokens, and empty input yields one empty token, so the length checks count only real tokens.
	 * The module branch returns only after the info or enable output. A setting change, an unknown
	 * module or a single token falls through to the label loop at the end.
	 */
	public void dispatchCommand(String string) {
	      // Split the input string
	      String[] arrayStrings = string.split(splitRegex());
	      
	      // Module settings display and modification
	      if (arrayStrings.length > 1) {
	         // Get module by name
	         Module module = Client.ClientInstance.getModuleManager().getModuleByName(arrayStrings[0]);

	         // An unknown module name goes straight to the label loop without any message.
	         if (module != null) {
	            if (arrayStrings[1].equalsIgnoreCase(infoKeyword())) {
	               // Display module settings
	               if (!module.getSettings().isEmpty()) {
	                  // The header is sent even when every setting turns out to be hidden by its
	                  // dependency.
	                  send3(module.getName() + text4());
	                  for (Setting setting : module.getSettings()) {
	                     // Check for dependency and if it should be displayed
	                     if (setting.getDependency() != null && !setting.getDependency()
	                           .getValueName().equalsIgnoreCase(setting.getDependencyValue())) {
	                        // Settings whose dependency does not hold the required value (compared
	                        // ignoring case) are left out. The modify loop applies the same test,
	                        // so hidden settings cannot be changed either.
	                        continue;
	                     }

	                        // An ObjectSetting is shown by its font's name, not its value.
	                        if (setting instanceof ObjectSetting) {
	                           ObjectSetting objectSetting = (ObjectSetting) setting;

	                           send5(objectSetting.getName() + text6() + objectSetting.getValue().getFont().getName());
	                        } else {
	                           send7(setting.getName() + text8() + setting.getValue());
	                        }

	                        // Display options
	                        if (setting instanceof EnumSetting) {
	                           // An EnumSetting still gets the value line above, then a line of
	                           // all constants. Each constant is followed by text11, the last one
	                           // included.
	                           send9(setting.getName() + text10());
	                           StringBuilder builder = new StringBuilder();

	                           for (Enum e : ((EnumSetting) setting).getConstants()) {
	                              builder.append(e).append(text11());
	                           }
	                           send12(builder.toString());
	                        }
	                     
	                  }
	               } else {
	                  send13(text14());
	               }
	               send15(
	                     module.getName() + text16() + (module.isEnabled() ? text17() : text18()) + text19());
	               send20(
	                     module.getName() + text21() + keyName(module.getKeyBind()) + text23());
	               // Returning here keeps an info request out of the label loop.
	               return;
	            } else if (arrayStrings.length > 2) {
	               // Modify module settings
	               if (arrayStrings[1].equalsIgnoreCase(text24())) {
	                  // Enable or disable module
	                  module.setEnabled(parseBoolean25(arrayStrings[2].toLowerCase()));
	                  // Reports isEnabled() read back after the call, so the message shows the
	                  // state the module ended in, not just the parsed value.
	                  send26(
	                        text27() + module.getName() + text28() + module.isEnabled() + text29());
	                  // The enable branch also stops before the label loop.
	                  return;
	               } else {
	                  // Modify module setting value
	                  for (Setting setting : module.getSettings()) {
	                     // Check for dependency
	                     if (((setting.getDependency() == null) || (setting.getDependency()
	                           .getValueName().equalsIgnoreCase(setting.getDependencyValue())))) {
	                        // Check if setting name equals what we want to modify
	                        if (setting.getName().replace(text30(), "").toLowerCase()
	                              .equals(arrayStrings[1].toLowerCase())) {
	                           // Handle setting types
	                           if (setting instanceof TextSetting) {
	                              // Reached only when the setting name, with text30 removed and
	                              // lowercased, equals token 1 lowercased. Every token from index
	                              // 2 on is joined back with text31, because splitting broke the
	                              // value apart. For tokens [mod, name, a, b, c] the parsed text
	                              // is a, b and c with two separators.
	                              StringBuilder builder1 = new StringBuilder();
	                              for (int i = 2; i < arrayStrings.length; i++) {
	                                 builder1.append(arrayStrings[i]);
	                                 if (i != arrayStrings.length - 1) {
	                                    builder1.append(text31());
	                                 }
	                              }
	                              setting.parse(builder1.toString());
	                              send32(text33()
	                                    + arrayStrings[0] + text34() + setting.getName()
	                                    + text35() + setting.getValue() + text36());
	                           } else if (setting instanceof ObjectSetting) {
	                              // The font form needs seven tokens: module, setting, font name,
	                              // style, size, anti-aliasing and fractional metrics, e.g. module
	                              // setting Name 1 18 true false. With fewer, text70 is sent and
	                              // nothing changes; tokens past the seventh are ignored.
	                              if (arrayStrings.length < 7)
	                                 send69(text70());
	                              else {
	                                 // Load registered fonts families
	                                 ArrayList<String> loadedFonts = new ArrayList<>();
	                                 // Family names are lowercased so the contains checks ignore
	                                 // case.
	                                 GraphicsEnvironment graphicsEnvironment = graphicsEnvironment37();

	                                 for (String string1 : graphicsEnvironment.getAvailableFontFamilyNames()) {
	                                    loadedFonts.add(string1.toLowerCase());
	                                 }

	                                 // Load the font files of the folder into java.awt.Font and register the new ones
	                                 for (File file1 : listFiles(new File(
	                                       new StringBuilder(resolvePath(text40()))
	                                             .append(text41())
	                                             .toString()),
	                                       new WildcardFileFilter(text42(),
	                                             IOCase.INSENSITIVE),
	                                       null)) {
	                                    // The two never-taken throws below are there so Java
	                                    // accepts the catch of FontFormatException and
	                                    // IOException, which it rejects when the try body cannot
	                                    // throw them. loadFont43 does pass them on undeclared
	                                    // through CallSiteLinkage.pass.
	                                    try {
	                                       // The linked font loading may throw these checked exceptions
	                                       if (false) {
	                                          throw (FontFormatException) null;
	                                       }
	                                       if (false) {
	                                          throw (IOException) null;
	                                       }
	                                       Font font1 = loadFont43(
	                                             Font.TRUETYPE_FONT, file1);
	                                       // Check if font is already registered
	                                       if (!loadedFonts.contains(font1.getName().toLowerCase())) {
	                                          graphicsEnvironment44().registerFont(font1);
	                                          // Added so a second file with the same font name is
	                                          // not registered again in this pass, and so the
	                                          // check below can find the new font.
	                                          loadedFonts.add(font1.getName().toLowerCase());
	                                          send45(text46()
	                                                + font1.getName());
	                                       }
	                                    } catch (FontFormatException | IOException exception) {
	                                       // A file that fails to load is reported and skipped;
	                                       // the remaining files are still tried.
	                                       exception.printStackTrace();
	                                    }
	                                 }

	                                 // Check if font is registered i.e. loaded
	                                 if (loadedFonts.contains(arrayStrings[2].replace(text47(), text48())
	                                       .toLowerCase())) {
	                                    // Token 2 gets text47 replaced by text48 both in this
	                                    // check and in the Font constructor, so the name that was
	                                    // checked is the name used; only the check lowercases it.
	                                    // Any exception while parsing tokens 3 to 6 or building
	                                    // the renderer is reported with text66, and a failure
	                                    // before setValue leaves the setting unchanged.
	                                    try {
	                                       ObjectSetting fontSetting = (ObjectSetting) setting;
	                                       // The parsed int is widened to float for clampFloat49
	                                       // with 2 and 0 as its bounds, and the (int) cast
	                                       // truncates the result back.
	                                       int style = (int) clampFloat49(
	                                             parseInt50(arrayStrings[3]), 2, 0);
	                                       int size = parseInt51(arrayStrings[4]);
	                                       boolean antiAlias = parseBoolean52(arrayStrings[5]);
	                                       boolean fractionalMetrics = parseBoolean53(
	                                             arrayStrings[6]);

	                                       // Change font setting
	                                       fontSetting.setValue(new TextureFontRenderer(new Font(
	                                             arrayStrings[2].replace(text54(),
	                                                   text55()),
	                                             style, size), antiAlias, fractionalMetrics));

	                                       // Style and size are read back from the stored
	                                       // renderer's font, not from the parsed tokens.
	                                       send56(text57() + arrayStrings[0] + text58()
	                                             + setting.getName() + text59()
	                                             + fontSetting.getValue().getFont().getName()
	                                             + text60()
	                                             + fontSetting.getValue().getFont().getStyle()
	                                             + text61()
	                                             + fontSetting.getValue().getFont().getSize()
	                                             + text62() + antiAlias + text63()
	                                             + fractionalMetrics + text64());
	                                    } catch (Exception exception) {
	                                       send65(text66());
	                                    }
	                                 } else {
	                                    // Sent when neither an installed nor a newly registered
	                                    // font matches the name.
	                                    send67(text68());
	                                 }
	                              }
	                           } else {
	                              // Other setting types parse token 2 only; any further tokens are
	                              // ignored. The loop does not stop at a match, so every visible
	                              // setting with a matching name is updated and reported.
	                              setting.parse(arrayStrings[2]);
	                              send71(text72() + arrayStrings[0] + text73()
	                                    + setting.getName() + text74() + setting.getValue()
	                                    + text75());
	                           }
	                        }
	                     }
	                  }
	               }
	            }
	         }
	      }

	      // Hand the arguments to every label whose value matches the first argument
	      Client.ClientInstance.getLabelManager().getLabels().values().forEach(labelSet -> {
	         // Runs for every input that did not return above, including after a setting change.
	         // Label values are lowercased but token 0 is not, so a label matches only when it was
	         // typed in lowercase. A label set with several matching values gets setValues once
	         // per match.
	         for (String string1 : labelSet.getValues()) {
	            // Check if label name equals the input argument
	            if (string1.toLowerCase().equals(arrayStrings[0])) {
	               labelSet.setValues(arrayStrings);
	            }
	         }
	      });
	   }

	public Map<String, LabelSet> getCommands() {
		return commands;
	}

	public Map<String, LabelSet> getLabels() {
		return commands;
	}

	/**
	 * Like every text and send method below, this links its call site on first use and keeps it in
	 * its own cell. The site comes from dispatcherBootstrap's handle with the name "get", the type
	 * ()String and a long argument. Methods that pass the same long argument still link
	 * separately, because each has its own cell.
	 */
	private static String commandPrefix() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(0);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(0, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(0, null, error); }
		}
		try {
			// invokeExact needs the call's symbolic type to equal the target's type exactly: no
			// arguments and a String cast, as in siteType1. Changing the cast or adding an
			// argument fails at run time with WrongMethodTypeException.
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			// Whatever the target throws, checked exceptions included, leaves this method
			// unchanged through pass.
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Resolves Dispatcher.bootstrap as a static method with siteType0's signature and keeps the
	 * handle in cell 1. A failed lookup is converted by failure and stored, so from then on every
	 * text method catches that same error and stores it in its own cell.
	 */
	private static MethodHandle dispatcherBootstrap() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(1);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", siteType0()), null); }
			catch (ReflectiveOperationException exception) { resolved = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception)); }
			catch (LinkageError error) { resolved = CallSiteLinkage.keep(1, null, error); }
		}
		return (MethodHandle)resolved.get();
	}

	/**
	 * Bootstrap signature (Lookup, String, MethodType, long) returning CallSite; site passes
	 * exactly these four arguments for every "get" site.
	 */
	private static MethodType siteType0() {
		Class<?>[] typeArguments = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, typeArguments);
	}

	/**
	 * Type ()String, checked by site against the linked target and matched by the text methods'
	 * invokeExact casts.
	 */
	private static MethodType siteType1() {
		Class<?>[] typeArguments = new Class[0];
		return MethodType.methodType(String.class, typeArguments);
	}

	private static String splitRegex() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(2);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(2, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(2, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String infoKeyword() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(3);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(3, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 3L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(3, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern through alternateBootstrap, with the name "call", the type (String)void and the
	 * extra arguments 0L and 1. The target is invoked as a statement, so the call's symbolic
	 * return type is void, matching siteType3.
	 */
	private static void send3(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(4);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(4, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(4, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Resolves CallDispatcher.bootstrap with siteType2, which takes one more int than siteType0,
	 * and keeps the handle in cell 5. Failures are stored as in dispatcherBootstrap.
	 */
	private static MethodHandle alternateBootstrap() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(5);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", siteType2()), null); }
			catch (ReflectiveOperationException exception) { resolved = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(exception)); }
			catch (LinkageError error) { resolved = CallSiteLinkage.keep(5, null, error); }
		}
		return (MethodHandle)resolved.get();
	}

	/**
	 * Bootstrap signature for "call" sites: siteType0's parameters plus a trailing int.
	 */
	private static MethodType siteType2() {
		Class<?>[] typeArguments = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
		return MethodType.methodType(CallSite.class, typeArguments);
	}

	private static MethodType siteType3() {
		Class<?>[] typeArguments = {String.class};
		return MethodType.methodType(void.class, typeArguments);
	}

	private static String text4() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(6);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(6, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 4L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(6, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send5(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(7);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(7, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(7, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text6() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(8);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(8, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 5L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(8, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send7(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(9);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(9, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(9, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text8() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(10);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(10, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 5L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(10, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send9(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(11);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(11, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(11, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text10() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(12);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(12, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 6L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(12, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text11() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(13);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(13, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(13, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send12(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(14);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(14, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(14, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send13(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(15);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(15, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(15, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text14() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(16);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(16, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 7L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(16, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send15(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(17);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(17, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(17, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text16() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(18);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(18, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 8L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(18, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text17() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(19);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(19, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 9L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(19, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text18() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(20);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(20, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 10L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(20, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text19() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(21);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(21, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 11L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(21, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send20(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(22);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(22, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(22, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text21() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(23);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(23, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 12L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(23, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * index stays an int all the way to invokeExact. Boxing or widening it would no longer match
	 * siteType4's (int)String.
	 */
	private static String keyName(int index) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(24);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(24, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType4(), 1L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(24, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact(index);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType4() {
		Class<?>[] typeArguments = {int.class};
		return MethodType.methodType(String.class, typeArguments);
	}

	private static String text23() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(25);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(25, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(25, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text24() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(26);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(26, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 13L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(26, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Linked with the same type and long argument as parseBoolean52 and parseBoolean53, but cached
	 * in a separate cell.
	 */
	private static boolean parseBoolean25(String argument) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(27);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(27, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType5(), 2L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(27, null, error); }
		}
		try {
			return (boolean)((CallSite)resolved.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType5() {
		Class<?>[] typeArguments = {String.class};
		return MethodType.methodType(boolean.class, typeArguments);
	}

	private static void send26(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(28);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(28, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(28, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text27() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(29);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(29, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 14L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(29, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text28() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(30);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(30, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 15L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(30, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text29() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(31);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(31, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(31, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text30() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(32);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(32, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(32, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text31() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(33);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(33, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(33, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send32(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(34);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(34, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(34, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text33() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(35);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(35, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 14L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(35, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text34() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(36);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(36, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(36, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text35() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(37);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(37, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 15L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(37, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text36() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(38);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(38, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(38, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static GraphicsEnvironment graphicsEnvironment37() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(39);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(39, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType6(), 3L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(39, null, error); }
		}
		try {
			return (GraphicsEnvironment)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType6() {
		Class<?>[] typeArguments = new Class[0];
		return MethodType.methodType(GraphicsEnvironment.class, typeArguments);
	}

	/**
	 * invokeExact's symbolic return type is the raw Collection of siteType7, so the cast to
	 * Collection<File> is unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	private static Collection<File> listFiles(File directory, IOFileFilter fileFilter, IOFileFilter dirFilter) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(40);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(40, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType7(), 5L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(40, null, error); }
		}
		try {
			return (Collection<File>)((CallSite)resolved.get()).getTarget().invokeExact(directory, fileFilter, dirFilter);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType7() {
		Class<?>[] typeArguments = {File.class, IOFileFilter.class, IOFileFilter.class};
		return MethodType.methodType(Collection.class, typeArguments);
	}

	private static String resolvePath(String raw) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(41);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(41, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType8(), 4L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(41, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact(raw);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType8() {
		Class<?>[] typeArguments = {String.class};
		return MethodType.methodType(String.class, typeArguments);
	}

	private static String text40() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(42);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(42, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 16L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(42, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text41() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(43);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(43, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 17L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(43, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text42() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(44);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(44, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 18L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(44, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Exceptions from the target, including FontFormatException or IOException, reach the caller
	 * through pass without being declared here.
	 */
	private static Font loadFont43(int fontFormat, File file) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(45);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(45, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType9(), 6L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(45, null, error); }
		}
		try {
			return (Font)((CallSite)resolved.get()).getTarget().invokeExact(fontFormat, file);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType9() {
		Class<?>[] typeArguments = {int.class, File.class};
		return MethodType.methodType(Font.class, typeArguments);
	}

	/**
	 * Linked the same way as graphicsEnvironment37, but cached in a separate cell.
	 */
	private static GraphicsEnvironment graphicsEnvironment44() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(46);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(46, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType6(), 3L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(46, null, error); }
		}
		try {
			return (GraphicsEnvironment)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send45(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(47);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(47, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(47, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text46() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(48);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(48, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 19L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(48, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text47() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(49);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(49, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 20L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(49, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text48() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(50);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(50, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(50, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * All three parameters and the result are float so the call matches siteType10 exactly.
	 */
	private static float clampFloat49(float value, float upper, float lower) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(51);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(51, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType10(), 8L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(51, null, error); }
		}
		try {
			return (float)((CallSite)resolved.get()).getTarget().invokeExact(value, upper, lower);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType10() {
		Class<?>[] typeArguments = {float.class, float.class, float.class};
		return MethodType.methodType(float.class, typeArguments);
	}

	/**
	 * Linked the same way as parseInt51, but cached in a separate cell.
	 */
	private static int parseInt50(String argument) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(52);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(52, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType11(), 7L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(52, null, error); }
		}
		try {
			return (int)((CallSite)resolved.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodType siteType11() {
		Class<?>[] typeArguments = {String.class};
		return MethodType.methodType(int.class, typeArguments);
	}

	private static int parseInt51(String argument) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(53);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(53, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType11(), 7L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(53, null, error); }
		}
		try {
			return (int)((CallSite)resolved.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static boolean parseBoolean52(String argument) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(54);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(54, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType5(), 2L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(54, null, error); }
		}
		try {
			return (boolean)((CallSite)resolved.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static boolean parseBoolean53(String argument) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(55);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(55, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType5(), 2L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(55, null, error); }
		}
		try {
			return (boolean)((CallSite)resolved.get()).getTarget().invokeExact(argument);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text54() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(56);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(56, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 20L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(56, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text55() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(57);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(57, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(57, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send56(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(58);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(58, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(58, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text57() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(59);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(59, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 14L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(59, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text58() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(60);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(60, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(60, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text59() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(61);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(61, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 15L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(61, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text60() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(62);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(62, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 21L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(62, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text61() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(63);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(63, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 22L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(63, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text62() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(64);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(64, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 23L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(64, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text63() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(65);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(65, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 24L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(65, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text64() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(66);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(66, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(66, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send65(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(67);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(67, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(67, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text66() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(68);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(68, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 25L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(68, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send67(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(69);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(69, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(69, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text68() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(70);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(70, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 26L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(70, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send69(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(71);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(71, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(71, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text70() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(72);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(72, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 27L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(72, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static void send71(String passToInvoke) {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(73);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(73, CallSiteLinkage.site(alternateBootstrap(), MethodHandles.lookup(), "call", siteType3(), 0L, Integer.valueOf(1)), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(73, null, error); }
		}
		try {
			((CallSite)resolved.get()).getTarget().invokeExact(passToInvoke);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text72() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(74);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(74, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 14L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(74, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text73() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(75);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(75, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 1L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(75, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text74() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(76);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(76, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 15L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(76, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String text75() {
		CallSiteLinkage resolved = CallSiteLinkage.cells.get(77);
		if (resolved == null) {
			try { resolved = CallSiteLinkage.keep(77, CallSiteLinkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", siteType1(), 2L), null); } catch (LinkageError error) { resolved = CallSiteLinkage.keep(77, null, error); }
		}
		try {
			return (String)((CallSite)resolved.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Links each call site lazily on first use and holds either the linked object or the
	 * LinkageError that linking produced.
	 */
	private static final class CallSiteLinkage {
		/**
		 * One slot per linked site, null until linked. Indexes 0 to 77 are each used by exactly
		 * one method in this class, so a new site needs a new index and a larger length.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(78);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell. If two threads link the same index at
		 * once, the first result wins and both get back that stored entry; a later caller never
		 * replaces it. A failure is stored the same way as a success, so a site that failed once
		 * keeps throwing that same LinkageError and is never linked again.
		 */
		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the stored LinkageError on every call. value is read only when no error is set.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * The arguments go straight to the bootstrap, so index 0 must be the Lookup, 1 the name
		 * and 2 the MethodType. The returned target's type is compared with that MethodType, so a
		 * mismatch fails here, once, and not inside every later invokeExact.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				// Errors from the bootstrap pass through unwrapped. Anything else, including the
				// ClassCastException and WrongMethodTypeException thrown above, becomes a
				// BootstrapMethodError, which is a LinkageError that the callers catch and keep in
				// their cell.
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
						.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps a reflective lookup exception onto the matching LinkageError. A cause that is
		 * already a LinkageError is returned as is. Otherwise IncompatibleClassChangeError is the
		 * fallback, replaced by the specific error for access, method and field failures. The
		 * cause is set to the underlying cause, or to the exception itself when there is none.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError)exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause((exception.getCause() == null) ? exception : exception
					.getCause());
			return error;
		}

		/**
		 * Throws its argument unchanged, checked or not. The cast to T is erased, and at each call
		 * site T is inferred as RuntimeException, so no throws clause is needed. The
		 * RuntimeException return type lets callers write throw pass(t), which ends a non-void
		 * method without a return; it never actually returns.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T)throwable;
		}
	}
}
