/*
 * Turns a list of command names into JSON text and back for the commands column. Quotes and commas
 * inside a name survive the round trip, as the tests check.
 */
package com.welrovan.auto.wallpaper.room.converter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a source's command names as a JSON array; null stays null.
 */
public class UserCommandTypeConverter {

    public static String fromUserCommands(List<String> commands) {
        return commands == null ? null : new JSONArray(commands).toString();
    }

    public static List<String> toUserCommands(String json) {
        if (json == null) {
            return null;
        }
        // The list is filled as the array is read. Text that is not a JSON array makes the
        // constructor throw before anything is added, so it gives an empty list, not null.
        List<String> commands = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                commands.add(array.getString(i));
            }
        } catch (JSONException e) {
            // what could not be read is left out
        }
        return commands;
    }
}
