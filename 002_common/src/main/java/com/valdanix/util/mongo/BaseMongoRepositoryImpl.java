/*
 * Runs the Query lookups against the entity's collection through MongoOperations, taking the
 * entity class and collection name from the repository metadata. The paged find issues two
 * queries, a count and a page read, each on its own copy of the caller's query.
 */
package com.valdanix.util.mongo;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;

/**
 * BaseMongoRepository 的实现, 作为 Mongo 仓库的 repositoryBaseClass
 */
public class BaseMongoRepositoryImpl<T, ID extends Serializable> extends SimpleMongoRepository<T, ID>
        implements BaseMongoRepository<T, ID> {

    private final MongoOperations mongoOperations;

    private final MongoEntityInformation<T, ID> entityInformation;

    public BaseMongoRepositoryImpl(MongoEntityInformation<T, ID> entityInformation, MongoOperations mongoOperations) {
        super(entityInformation, mongoOperations);
        this.mongoOperations = mongoOperations;
        this.entityInformation = entityInformation;
    }

    @Override
    public Page<T> find(Query query, Pageable pageable) {
        // Counts on a copy made by Query.of with limit and skip reset to 0, so the total covers
        // every match, not just one page, and the caller's Query is left unchanged.
        long total = mongoOperations.count(Query.of(query).limit(0).skip(0), entityInformation.getJavaType(),
                entityInformation.getCollectionName());
        // Applies the pageable to another copy; page 2 of size 10 skips 20 documents and reads at
        // most 10.
        List<T> content = mongoOperations.find(Query.of(query).with(pageable), entityInformation.getJavaType(),
                entityInformation.getCollectionName());
        return new PageImpl<T>(content, pageable, total);
    }

    @Override
    public Page<T> find(Query query) {
        // Unpaged: every match goes into a single page whose total equals the list size.
        return new PageImpl<T>(mongoOperations.find(query, entityInformation.getJavaType(),
                entityInformation.getCollectionName()));
    }

    @Override
    public T findOne(Query query) {
        // Returns one matching document, or null when none matches.
        return mongoOperations.findOne(query, entityInformation.getJavaType(), entityInformation.getCollectionName());
    }
}
