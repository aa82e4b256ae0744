/*
 * Callback contract for a view that shows loading progress and can hide its loading indicator.
 */
package com.soldelix.tonot.uibase.activity;

public interface LoadingView {

    void setProgress(int progress);

    void hideLoading();
}
