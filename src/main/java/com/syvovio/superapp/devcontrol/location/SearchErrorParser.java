/*
 * Turns a Baidu route search error code into an app string resource id that can be shown to the
 * user.
 */
package com.syvovio.superapp.devcontrol.location;

import com.baidu.mapapi.search.core.SearchResult;
import com.syvovio.ssc.cookbook.R;

public class SearchErrorParser {
    public int resultParser(SearchResult.ERRORNO error) {
        // Starts at -1, which is returned for every code not listed below, NO_ERROR included.
        int errorStrId = -1;
        switch (error) {
            case NOT_SUPPORT_BUS:
                errorStrId = R.string.not_support_bus;
                break;
            case NOT_SUPPORT_BUS_2CITY:
                errorStrId = R.string.not_support_bus_2city;
                break;
            case ST_EN_TOO_NEAR:
                errorStrId = R.string.st_en_too_near;
                break;
            case AMBIGUOUS_KEYWORD:
                errorStrId = R.string.ambiguous_keyword;
                break;
            case RESULT_NOT_FOUND:
                errorStrId = R.string.result_not_found;
                break;
        }
        return errorStrId;
    }
}
