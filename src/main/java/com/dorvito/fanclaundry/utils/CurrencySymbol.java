/*
 * Looks up a currency's display symbol by formatting it for a locale that uses that currency. The
 * currency-to-locale map is static and shared, and each constructor call rebuilds it.
 * getCurrencyLocaleMap walks all available locales and keeps the last one seen for each currency.
 */
package com.dorvito.fanclaundry.utils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CurrencySymbol {

   public static Map<Currency, Locale>  map ;
    public CurrencySymbol()
    {
        map=getCurrencyLocaleMap();
    }

    public String getCurrencySymbol(String unit)
    {
        if(map==null)
            map=getCurrencyLocaleMap();

        // unit must be a valid ISO 4217 code, or Currency.getInstance throws.
        Currency currency = Currency.getInstance(unit);
       if(unit.equalsIgnoreCase("AUD"))
           return "A"+currency.getSymbol(map.get(currency)); // prefix to tell the Australian dollar apart

        else
            return currency.getSymbol(map.get(currency));



    }
        private static Map<Currency, Locale> getCurrencyLocaleMap() {
                map = new HashMap<Currency, Locale>();
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    // Locales whose country has no supported currency throw here and are skipped
                    // by the empty catch.
                    Currency currency = Currency.getInstance(locale);
                    map.put(currency, locale);
                } catch (Exception e) {
                }
            }
            return map;
        }
}
