package com.syvovio.superapp.devcontrol.speech;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Turns a spoken sentence into a device command. The command list is a text file in the assets,
 * one command a line: COMMAND=keyword,keyword,... The first line with a keyword found in the
 * sentence gives the command; "" when none matches.
 */
public class CommandParser {

    public String getCommand(Context context, String assetFile, String text) {
        if (context == null || text == null || text.length() == 0) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFile), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.length() == 0 || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                String command = line.substring(0, eq).trim();
                for (String keyword : line.substring(eq + 1).split(",")) {
                    keyword = keyword.trim();
                    if (keyword.length() > 0 && text.contains(keyword)) {
                        return command;
                    }
                }
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
        return "";
    }
}
