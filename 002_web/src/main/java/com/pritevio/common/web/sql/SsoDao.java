/*
 * A mapper repository that adds nothing to MorenAbstractMapper.
 */
package com.pritevio.common.web.sql;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class SsoDao extends MorenAbstractMapper{
	
}
