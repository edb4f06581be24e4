package com.telriren.common.model.infra;

/**
 * Provides infrastructure for models to be both:
 * - changing their data
 * - filtering their data
 *
 */
abstract public class ObservableFilterableModel extends ObservableModel implements Filterable {}
