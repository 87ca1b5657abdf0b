package app.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Android implementation of the localization plugin.
 */
public class LocalizationPlugin {
    @NonNull
    private final Context context;

    @NonNull
    private final LocalizationChannel channel;

    @SuppressLint({
            "AppBundleLocaleChanges",
            "DiscouragedApi"})
    @NonNull
    final LocalizationChannel.LocalizationMessageHandler handler = new LocalizationChannel.LocalizationMessageHandler() {
        @Nullable
        @Override
        public String getStringResource(@NonNull String key, @Nullable String localeString) {
            Context localizedContext = context;
            if (localeString != null) {
                // Build a localized context for the locale specified by localeString.
                Locale locale = LocalizationPlugin.parseLocale(localeString);
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(locale);
                localizedContext = context.createConfigurationContext(configuration);
            }
            final String packageName = context.getPackageName();
            int id = localizedContext.getResources().getIdentifier(key, "string", packageName);
            return id != 0 ? localizedContext.getResources().getString(id) : null;
        }
    };

    public LocalizationPlugin(@NonNull Context context, @NonNull LocalizationChannel channel) {
        this.context = context;
        this.channel = channel;

        channel.setLocalizationMessageHandler(this.handler);
    }

    /**
     * Parses a {@link Locale} from a given locale string.
     *
     * <p>Locale strings are composed of a series of 1 or more component {@code String}s delimited by
     * underscores or hyphens, signifying the locale's component language, script and/or country.
     * A second component of length 4 is taken as the script; the next component is taken as the
     * country only when it is 2 or 3 characters long.
     *
     * @param localeStringRepresentation A {@code String} of format {@code
     *     language[-script][-country]}.
     * @throws IllformedLocaleException This exception is thrown when there's an error parsing the
     *     given String into a {@link Locale}.
     */
    @NonNull
    public static Locale parseLocale(@NonNull String localeStringRepresentation) {
        Locale.Builder localeBuilder = new Locale.Builder();
        String[] localeComponents = localeStringRepresentation.replace('_', '-').split("-");
        localeBuilder.setLanguage(localeComponents[0]);

        int currentLocaleComponent = 1;
        if (localeComponents.length > 1 && localeComponents[1].length() == 4) {
            localeBuilder.setScript(localeComponents[1]);
            currentLocaleComponent = 2;
        }

        if (localeComponents.length > currentLocaleComponent) {
            if (localeComponents[currentLocaleComponent].length() >= 2
                    && localeComponents[currentLocaleComponent].length() <= 3) {
                localeBuilder.setRegion(localeComponents[currentLocaleComponent]);
            }
        }

        return localeBuilder.build();
    }

    /**
     * Finds the Locale best suited to present the localized version of an app, given the input list
     * of supported locales and the Locales on the device.
     *
     * @param supportedLocales {@code List} of supported {@link Locale}s.
     * @return The best matching supported locale, the first supported locale when none matches, or
     *     {@code null} when {@code supportedLocales} is null or empty.
     */
    @Nullable
    public Locale resolveLocale(@Nullable List<Locale> supportedLocales) {
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }
        List<Locale.LanguageRange> languageRanges = new ArrayList<>();
        LocaleList preferredLocales = context.getResources().getConfiguration().getLocales();
        for (int index = 0; index < preferredLocales.size(); index++) {
            Locale preferredLocaleitem = preferredLocales.get(index);
            String languageRangeString = preferredLocaleitem.getLanguage();
            if (!preferredLocaleitem.getScript().isEmpty()) {
                languageRangeString += "-" + preferredLocaleitem.getScript();
            }
            if (!preferredLocaleitem.getCountry().isEmpty()) {
                languageRangeString += "-" + preferredLocaleitem.getCountry();
            }
            languageRanges.add(new Locale.LanguageRange(languageRangeString));
            // also try the language without country.
            languageRanges.add(new Locale.LanguageRange(preferredLocaleitem.getLanguage()));
            // also try the language with wildcard as the country.
            languageRanges.add(new Locale.LanguageRange(preferredLocaleitem.getLanguage() + "-*"));
        }
        Locale bestMatch = Locale.lookup(languageRanges, supportedLocales);
        if (bestMatch != null) {
            return bestMatch;
        }
        return supportedLocales.get(0);
    }

    public void updateLocales(@NonNull Configuration configuration) {
        List<Locale> locales = new ArrayList<>();
        LocaleList localeList = configuration.getLocales();
        int localeCount = localeList.size();
        for (int index = 0; index < localeCount; index++) {
            locales.add(localeList.get(index));
        }
        this.channel.sendLocales(locales);
    }
}
