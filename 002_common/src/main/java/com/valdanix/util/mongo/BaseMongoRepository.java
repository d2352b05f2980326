/*
 * Base repository interface that adds lookups by a Mongo Query: paged with a total, unpaged, or a
 * single document. NoRepositoryBean stops Spring Data from creating a repository for this
 * interface itself.
 */
package com.valdanix.util.mongo;

import java.io.Serializable;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Mongo 仓库基类接口, 在 MongoRepository 之上加按 Query 查询
 */
@NoRepositoryBean
public interface BaseMongoRepository<T, ID extends Serializable> extends MongoRepository<T, ID> {

    Page<T> find(Query query, Pageable pageable);

    Page<T> find(Query query);

    T findOne(Query query);
}
