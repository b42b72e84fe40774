/*
 * The game's user data handed to a user plug-in.
 */
package com.peltetra.framework;

public class GameUserInfo {
}
