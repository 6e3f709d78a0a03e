/*
 * Maps map-search error codes to string resource ids for user messages, returning -1 when a code
 * has no message of its own.
 */
package com.syvovio.superapp.location;

import com.baidu.mapapi.search.core.SearchResult;
import com.syvovio.ssc.cookbook.R;

/**
 * 定位数据搜索错误状态转换
 * @className: SearchErrorParser
 */
public class SearchErrorParser {
    
    public int resultParser(SearchResult.ERRORNO errorno) {
        // Any code not listed keeps -1; for example NO_ERROR or a network error returns -1.
        int resultNum = -1;
        switch (errorno) {
        case ST_EN_TOO_NEAR:
            resultNum = R.string.st_en_too_near;
            break;
        case NOT_SUPPORT_BUS:
            resultNum = R.string.not_support_bus;
            break;
        case RESULT_NOT_FOUND:
            resultNum = R.string.result_not_found;
            break;
        case AMBIGUOUS_KEYWORD:
            resultNum = R.string.ambiguous_keyword;
            break;
        case NOT_SUPPORT_BUS_2CITY:
            resultNum = R.string.not_support_bus_2city;
            break;
        default:
            break;
        }
        return resultNum;
    }
}
