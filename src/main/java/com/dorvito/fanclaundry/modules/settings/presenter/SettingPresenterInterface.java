/*
 * Declares an empty settings presenter contract with no methods.
 */
package com.dorvito.fanclaundry.modules.settings.presenter;

public interface SettingPresenterInterface {
}
