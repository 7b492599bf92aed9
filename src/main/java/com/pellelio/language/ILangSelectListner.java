/*
 * Callback that receives the language code picked in LanguageDialog.
 */
package com.pellelio.language;

public interface ILangSelectListner {
     void selectedLanguage(String language);
}
