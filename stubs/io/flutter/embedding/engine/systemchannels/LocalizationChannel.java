// Stand-in for the Flutter engine: io.flutter.embedding.engine.systemchannels.LocalizationChannel.
// Channel "flutter/localization"; the stand-in uses the standard method codec (arguments of
// "Localization.getStringResource" are a map with "key" and optional "locale").
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends the device locales to Dart and answers Dart's string-resource lookups.
 */
public class LocalizationChannel {

    /** The underlying method channel. */
    public final MethodChannel channel;

    private LocalizationMessageHandler localizationMessageHandler;

    /**
     * Creates the channel on dartExecutor.
     */
    public LocalizationChannel(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, "flutter/localization");
        channel.setMethodCallHandler((call, result) -> {
            if (localizationMessageHandler == null) {
                return;
            }
            if (call.method.equals("Localization.getStringResource")) {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                result.success(localizationMessageHandler.getStringResource(
                        (String) args.get("key"), (String) args.get("locale")));
            } else {
                result.notImplemented();
            }
        });
    }

    /**
     * Sets the handler for Dart's string-resource lookups.
     */
    public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
        this.localizationMessageHandler = handler;
    }

    /**
     * Sends the locales to Dart as [language, country, script, variant, ...] with "setLocale".
     */
    public void sendLocales(List<Locale> locales) {
        List<String> data = new ArrayList<>();
        for (Locale locale : locales) {
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        channel.invokeMethod("setLocale", data);
    }

    /**
     * Answers Dart's string-resource lookups.
     */
    public interface LocalizationMessageHandler {
        /**
         * Returns the string resource named key for locale (null for the current one), or null.
         */
        String getStringResource(String key, String locale);
    }
}
