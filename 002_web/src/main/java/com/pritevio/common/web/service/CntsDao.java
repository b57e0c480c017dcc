/*
 * Empty repository bean; CntsService calls the query methods it inherits from MorenAbstractMapper.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class CntsDao extends MorenAbstractMapper {
	
}
