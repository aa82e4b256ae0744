/*
 * Gson type token for List<String>, used to parse the stored group name list.
 */
package com.soldelix.bizparent.ui.grouperror;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class GroupNameListToken extends TypeToken<List<String>> {
    GroupNameListToken(GroupErrorPresenter groupErrorPresenter) {
    }
}
