package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

/**
 * Mapper bean for the SecurityDao statements; it adds nothing to MorenAbstractMapper.
 */
@Repository
public class SecurityDao extends MorenAbstractMapper {
}
