/*
 * Builds MyBatis SqlSessionFactory objects from the classpath resource mybatis.xml and caches them
 * by environment name in one static map. The static initializer creates the "default" entry from
 * the file's default environment. Any other name is built on its first request and taken from the
 * map afterwards.
 */
package com.pritevio.common.tools.sql;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * MyBatis Connection factory class
 *
 */
public class MyBatisConnectionFactory{
    private static Map<String, SqlSessionFactory> sqlSessionFactory = new LinkedHashMap<String, SqlSessionFactory>();

    private static String def = "default";
    private static String resource = "mybatis.xml";
    
    static{
    	try{
    		Reader reader = Resources.getResourceAsReader(resource);
    		// A load failure is only printed and leaves no "default" entry, so
    		// getSqlSessionFactory() then returns null.
    		if(sqlSessionFactory.containsKey(def) == false)	sqlSessionFactory.put(def, new SqlSessionFactoryBuilder().build(reader));
			//CLOSE
    		reader.close();
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * get Enviornment
     * @return
     */
    public static SqlSessionFactory getSqlSessionFactory(){
        return sqlSessionFactory.get(def);
    }
    /**
     * 개발,테스트,운영(QA) 환경에 따라 지정된 환경의 DB에 연결한다.
     * @param p_environment 개발,테스트,운영 환경 구분된 String
     * @return SqlSessionFactory DB연결된 객체
     */
    public static SqlSessionFactory getSqlSessionFactory(String p_environment){
    	try{
    		// A cached name returns its existing factory. Asking for "default" returns the factory
    		// built from the file's default environment, not one for an environment whose id is
    		// default.
    		if(sqlSessionFactory.containsKey(p_environment) == false){
	    		Reader reader = Resources.getResourceAsReader(resource);
	    		sqlSessionFactory.put(p_environment, new SqlSessionFactoryBuilder().build(reader, p_environment));
    		}
		}catch (IOException e) {
			e.printStackTrace();
		}
        return sqlSessionFactory.get(p_environment);
    }
}
