// Stand-in for the native SQLite extensions that callers name in SQLiteDatabaseConfiguration.customExtensions
// (their libraries ship with no registry, and Android's SQLite loads no extension): each known entry point's
// functions, written here for real. sqlite3_distance_init (libdistance.so, the town search):
// distance(lat, lng, lat2, lng2), the great-circle distance in metres.
package io.requery.android.database.sqlite;

import java.util.Set;

final class Extensions {
    private Extensions() {
    }

    static void load(SQLiteDatabase db, SQLiteCustomExtension extension) {
        if ("sqlite3_distance_init".equals(extension.entryPoint)) {
            db.addFunction("distance", Extensions::distance);
        } else {
            android.util.Log.w("SQLiteExtensions", "unknown extension, not loaded: " + extension.path);
        }
    }

    /** distance of "lat,lng,lat2,lng2"; null when an argument is null or no number. */
    private static String distance(String arguments) {
        String[] a = arguments == null ? new String[0] : arguments.split(",");
        if (a.length != 4) {
            return null;
        }
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a[0].trim()));
            double lat2 = Math.toRadians(Double.parseDouble(a[2].trim()));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(a[3].trim()) - Double.parseDouble(a[1].trim()));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return String.valueOf(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rewrites each call f(a, b, ...) of the given functions in sql to CAST(f((a) || ',' || (b) || ...) AS REAL): one
     * argument in, and the text that comes back as the number the extension's function returns.
     */
    static String joinArguments(String sql, Set<String> functions) {
        StringBuilder out = new StringBuilder(sql.length() + 32);
        int i = 0;
        while (i < sql.length()) {
            int open = callAt(sql, i, functions);
            if (open < 0) {
                out.append(sql.charAt(i++));
                continue;
            }
            out.append("CAST(").append(sql, i, open + 1).append('(');
            int depth = 0;
            char quote = 0;
            int j = open + 1;
            for (; j < sql.length(); j++) {
                char c = sql.charAt(j);
                if (quote != 0) {
                    quote = c == quote ? 0 : quote;
                } else if (c == '\'' || c == '"') {
                    quote = c;
                } else if (c == '(') {
                    depth++;
                } else if (c == ')' && depth-- == 0) {
                    break;
                } else if (c == ',' && depth == 0) {
                    out.append(") || ',' || (");
                    continue;
                }
                out.append(c);
            }
            out.append(")) AS REAL)");
            i = j + 1;
        }
        return out.toString();
    }

    /** The index of the "(" when a call of one of the functions starts at i, else -1. */
    private static int callAt(String sql, int i, Set<String> functions) {
        if (i > 0 && (Character.isLetterOrDigit(sql.charAt(i - 1)) || sql.charAt(i - 1) == '_')) {
            return -1;
        }
        for (String f : functions) {
            if (sql.regionMatches(true, i, f, 0, f.length())) {
                int k = i + f.length();
                while (k < sql.length() && sql.charAt(k) == ' ') {
                    k++;
                }
                if (k < sql.length() && sql.charAt(k) == '(') {
                    return k;
                }
            }
        }
        return -1;
    }
}
