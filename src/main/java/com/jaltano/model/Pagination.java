/*
 * Generic pair of one page of data and the token string that comes with it. equals, hashCode and
 * toString all use both values.
 */
package com.jaltano.model;

import java.util.Objects;

public class Pagination<T> {

    private T data;

    private String pageToken;

    /**
     * getClass() cannot see T, so a Pagination equals another that holds equal data and an equal
     * token whatever their declared type parameters. Objects.equals treats two null tokens as
     * equal.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Pagination pagination = (Pagination) o;
        return Objects.equals(this.data, pagination.data) &&
                Objects.equals(this.pageToken, pagination.pageToken);
    }

    /**
     * Indents each newline of a nested value by four spaces and prints null as "null".
     */
    private static java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public Pagination(T data, String pageToken) {
        this.data = data;
        this.pageToken = pageToken;
    }

    public T getData() {
        return data;
    }

    public String getPageToken() {
        return pageToken;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                data,
                pageToken
        );
    }

    @Override
    public java.lang.String toString() {

        return "\n" +
                "class Pagination {\n" +
                "    data: " + toIndentedString(data) + "\n" +
                "    pageToken: " + toIndentedString(pageToken) + "\n" +
                "}";
    }
}
