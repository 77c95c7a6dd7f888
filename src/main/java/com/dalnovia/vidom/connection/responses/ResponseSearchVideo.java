/*
 * Serializable page of search results, holding a list of SearchItemModel items and a nextPageToken
 * string.
 */
package com.dalnovia.vidom.connection.responses;

import com.dalnovia.vidom.model.SearchItemModel;

import java.io.Serializable;
import java.util.List;

public class ResponseSearchVideo implements Serializable {
    public String nextPageToken;
    public List<SearchItemModel> items;
}
