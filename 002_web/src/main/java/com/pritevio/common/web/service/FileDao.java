/*
 * Empty repository bean; every member it has is inherited from MorenAbstractMapper.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class FileDao extends MorenAbstractMapper {
	
}
