/*
 * Paging variant that starts from a zero-based startIndex and is annotated for Jackson
 * deserialization.
 */
package com.pritevio.common.tools.utility;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

/**
 * 지정된 단위별 Page를 지원하는 Vo
 */
@JsonDeserialize
public class Page extends Paging implements Serializable {

    public Page() {
        setStartIndex(0);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
