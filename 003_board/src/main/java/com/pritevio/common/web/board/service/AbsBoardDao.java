/*
 * Empty Spring repository; every query call comes from MorenAbstractMapper.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class AbsBoardDao extends MorenAbstractMapper {

}
