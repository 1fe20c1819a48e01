/*
 * Static holder for the speech recognizer's event manager, a translator factory and the chosen
 * language pair, shared across the app. initialize must run before registerListener or
 * getRecognizer can give a working manager. setTranslateLanguages must run before translate,
 * because translate logs both languages outside its try block and throws NullPointerException
 * while they are unset. The lang overloads convert between LANG values and two-letter codes.
 */
package com.velnorel.interpreter;

import android.app.Activity;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.velnorel.interpreter.speaker.Speaker;
import com.translator.trans.LANG;
import com.translator.trans.exception.DupIdException;
import com.translator.trans.factory.TranslatorFactory;

import java.net.URISyntaxException;

public class Interpreter {
	private static EventManager recognizationManager;
	private static TranslatorFactory translatorFactory;
	private static LANG fromLang;
	private static LANG toLang;
	private static Speaker speaker;

	public Interpreter() {}

	/**
	 * When any of the caught exceptions is thrown, only the stack trace is printed. Fields not yet
	 * assigned stay null, so later calls that use them can throw NullPointerException.
	 */
	public static void initialize(Activity activity) {
		try {
			recognizationManager = EventManagerFactory.create(activity, "asr");
			translatorFactory = new TranslatorFactory();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (DupIdException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static void registerListener(EventListener listener) {
		recognizationManager.registerListener(listener);
	}

	public static EventManager getRecognizer() {
		return recognizationManager;
	}

	/**
	 * Uses the translator registered under "jinshan". Any failure gives an empty string instead of
	 * an exception, including a null result reaching endsWith.
	 */
	public static String translate(String from) {
		Log.i("INTERPRETER-TRANLATOR", "TRANS FROM" + fromLang.toString() + " TO" + toLang.toString());
		String to = null;

		// 去除结尾的<br/>
		try {
			to = translatorFactory.get("jinshan").trans(fromLang, toLang, from);
			// Cuts five characters, the length of "<br/>", so "hello<br/>" becomes "hello".
			if (to.endsWith("<br/>")) {
				to = to.substring(0, to.length() - 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			to = "";
		}

		return to;
	}

	/**
	 * Languages outside these five give "_UNK". A null argument throws from the enum switch.
	 */
	public static String lang(LANG from) {
		String to = "_UNK";
		switch (from) {
			case EN:
				to = "en";
				break;
			case ZH:
				to = "zh";
				break;
			case JA:
				to = "ja";
				break;
			case KO:
				to = "ko";
				break;
			case RU:
				to = "ru";
				break;
		}
		return to;
	}
	
	/**
	 * "en", "zh", "ja", "ko" and "ru" map to their own value; anything else becomes ZH. A null
	 * argument throws NullPointerException from the string switch.
	 */
	public static LANG lang(String from) {
		LANG to = LANG.ZH;
		switch (from) {
			case "en":
				to = LANG.EN;
				break;
			case "zh":
				to = LANG.ZH;
				break;
			case "ja":
				to = LANG.JA;
				break;
			case "ko":
				to = LANG.KO;
				break;
			case "ru":
				to = LANG.RU;
				break;
			default:
				to = LANG.ZH;
		}
		return to;
	}
	
	/**
	 * Any tag outside the five gives "Unsupported Language". A null tag throws from the string
	 * switch.
	 */
	public static String getLanguageNativeName(String languageTag) {
		String nativeName;
		switch (languageTag) {
			case "zh":
				nativeName = "中文";
				break;
			case "en":
				nativeName = "English";
				break;
			case "ja":
				nativeName = "日本語";
				break;
			case "ko":
				nativeName = "한국어";
				break;
			case "ru":
				nativeName = "Русский";
				break;
			default:
				nativeName = "Unsupported Language";
		}

		return nativeName;
	}

	/**
	 * Unknown codes become ZH through lang(String), so ("fr", "en") sets ZH to EN.
	 */
	public static void setTranslateLanguages(String from, String to) {
		fromLang = lang(from);
		toLang = lang(to);
	}
}
