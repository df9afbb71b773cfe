package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.userattrs.FilterImpl;

/**
 * A simple value class for query filters.
 */
public class Filter {
	/**
	 * Criteria are kept in order. START_AND/END_AND and START_OR/END_OR markers bracket groups, so
	 * changing the order changes the query.
	 */
	private List criteria = new ArrayList();

	private List orders = new ArrayList();

	/**
	 * Direction constant for ordering in ascending order.
	 */
	public static final int ORDER_ASCENDING = 1;

	/**
	 * Direction constant for ordering in descending order.
	 */
	public static final int ORDER_DESCENDING = -1;

	/**
	 * List of {@link Criterion}s. Changes to the list are reflected in the Filter.
	 */
	public List criteria() {
		return criteria;
	}

	/**
	 * List of {@link Order}s. Changes to the returned list are reflected in the Filter.
	 */
	public List orders() {
		return orders;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Filter)) {
			return false;
		}
		Filter that = (Filter) o;
		// Order matters in both lists, so the same criteria listed in a different sequence are not
		// equal.
		return eq(orders, that.orders) && eq(criteria, that.criteria);
	}

	public int hashCode() {
		int ret = 37;
		// This hash combines the same two lists that equals compares, which keeps it consistent
		// with equals.
		ret = 17 * ret + hc(orders);
		ret = 17 * ret + hc(criteria);
		return ret;
	}

	/**
	 * Specifies attribute constraints on queries. Use this class to specify conditions under which query results can be
	 * returned.
	 * 
	 * @see merant.adm.dimensions.objects.collections.FilterCriterion
	 */
	public static class Criterion {
		// boolean operators
		/** Flag to select values "equal to" the supplied value. */
		public static final int EQUALS = 0x08;

		/** Flag to select values "less than" the supplied value. */
		public static final int LESS = 0x10;

		/** Flag to select values "greater than" the supplied value. */
		public static final int GREATER = 0x20;

		/** Transforms the test into "not" operator. */
		public static final int NOT = 0x40;

		/** Flag to select values "less than or equal to" the supplied value. */
		public static final int LESS_EQUAL = GREATER | NOT;

		/** Flag to select values "greater than or equal to" the supplied value. */
		public static final int GREATER_EQUAL = LESS | NOT;

		// dimensions filter expression booleans
		/** Flag to make string comparisons, such as LIKE, case-insensitive. */
		public static final int IGNORE_CASE = 0x04;

		/** Constant used in standard queries to specify a relationship in a query. */
		public static final int RELATIONSHIP = 0x200;

		/**
		 * Flag to select rows in the queried entity whose values for the same {@link Criterion#getAttribute()
		 * attribute} match with any of the values in the queried entity.
		 */
		public static final int ANY_ROW = 1 << 19;

		// dummy Criterion objects
		private static final int START_AND_INT = 10000000;

		private static final int END_AND_INT = START_AND_INT + 1;

		private static final int START_OR_INT = START_AND_INT + 2;

		private static final int END_OR_INT = START_AND_INT + 3;

		private int attrNum;

		private Object value;

		private int flags;

		/**
		 * A Criterion instance that marks the start of 'and' expressions.
		 */
		public static final Criterion START_AND = new Criterion(START_AND_INT);

		/**
		 * A Criterion instance that marks the end of 'and' expressions.
		 */
		public static final Criterion END_AND = new Criterion(END_AND_INT);

		/**
		 * A Criterion instance that marks the start of 'or' expressions.
		 */
		public static final Criterion START_OR = new Criterion(START_OR_INT);

		/**
		 * A Criterion instance that marks the end of 'or' expressions.
		 */
		public static final Criterion END_OR = new Criterion(END_OR_INT);

		/**
		 * Create a Criterion instance.
		 */
		public Criterion() {
		}

		/**
		 * Create a Criterion instance.
		 * 
		 * @param attrNum
		 *            the attribute whose value to compare with
		 * @param value
		 *            the value to compare with
		 * @param flags
		 *            the relationship to use, such as LESS, GREATER, EQUALS, NOT, LESS_EQUAL, or GREATER_EQUAL
		 */
		public Criterion(int attrNum, Object value, int flags) {
			this.attrNum = attrNum;
			this.value = value;
			this.flags = flags;
		}

		/**
		 * Create a Criterion instance. Used internally.
		 * 
		 * @param attrNum
		 *            the special object-ID used to represent the join
		 */
		public Criterion(int attrNum) {
			this.attrNum = attrNum;
		}

		public int getAttribute() {
			return attrNum;
		}

		public Object getValue() {
			return value;
		}

		public int getFlags() {
			return flags;
		}

		public void setAttribute(int attrNum) {
			this.attrNum = attrNum;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void setFlags(int flags) {
			this.flags = flags;
		}

		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Criterion)) {
				return false;
			}
			Criterion that = (Criterion) o;
			// A null value equals only another null value.
			return attrNum == that.attrNum && eq(value, that.value) && flags == that.flags;
		}

		public int hashCode() {
			int ret = 37;
			ret = 17 * ret + attrNum;
			ret = 17 * ret + hc(value);
			ret = 17 * ret + flags;
			return ret;
		}

		private static boolean eq(Object o1, Object o2) {
			return (o1 == o2 ? true : (o1 != null && o2 != null ? o1.equals(o2) : false));
		}

		private static int hc(Object o1) {
			return (o1 == null ? 0 : o1.hashCode());
		}

	}

	/**
	 * Represents an ordering for query results.
	 */
	public static class Order {
		private int attrNum;

		private int dir;

		/**
		 * Create Order instance.
		 */
		public Order() {
		}

		/**
		 * Create Order instance.
		 * 
		 * @param attrNum
		 *            the attribute to order by
		 * @param dir
		 *            the direction (ORDER_ASCENDING or ORDER_DESCENDING)
		 */
		public Order(int attrNum, int dir) {
			this.attrNum = attrNum;
			this.dir = dir;
		}

		public int getAttribute() {
			return attrNum;
		}

		public int getDirection() {
			return dir;
		}

		public void setAttribute(int attrNum) {
			this.attrNum = attrNum;
		}

		public void setDirection(int dir) {
			this.dir = dir;
		}

		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Order)) {
				return false;
			}
			Order that = (Order) o;
			return attrNum == that.attrNum && dir == that.dir;
		}

		public int hashCode() {
			int ret = 37;
			ret = 17 * ret + attrNum;
			ret = 17 * ret + dir;
			return ret;
		}
	}

	// private routines
	private static boolean eq(Object o1, Object o2) {
		return (o1 == o2 ? true : (o1 != null && o2 != null ? o1.equals(o2) : false));
	}

	private static int hc(Object o1) {
		return (o1 == null ? 0 : o1.hashCode());
	}

	/*
	 * Internal use only
	 */
	merant.adm.dimensions.objects.collections.Filter getDariusFilter(DimensionsConnectionImpl connection,
			Class objectScope) {
		merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();

		// put FilterCriterion objects into the darius filter
		for (int i = 0; i < criteria.size(); i++) {
			FilterCriterion filterCriterion = null;
			Criterion thisCriterion = (Criterion) criteria.get(i);
			// The markers are matched with ==, not equals. A new Criterion carrying the same
			// marker number is treated as an ordinary attribute and goes through name lookup.
			if (thisCriterion == Criterion.START_AND) {
				filterCriterion = FilterCriterion.START_AND;
			} else if (thisCriterion == Criterion.END_AND) {
				filterCriterion = FilterCriterion.END_AND;
			} else if (thisCriterion == Criterion.START_OR) {
				filterCriterion = FilterCriterion.START_OR;
			} else if (thisCriterion == Criterion.END_OR) {
				filterCriterion = FilterCriterion.END_OR;
			} else {
				int attrNum = thisCriterion.getAttribute();
				Object attrValue = thisCriterion.getValue();
				int flags = thisCriterion.getFlags();
				// Each attribute number is turned into a name in the scope of objectScope. The
				// same number can map to different names for different object classes.
				String attrName = connection.getAttributeMapper().getAttributeName(attrNum, objectScope);

				filterCriterion = new FilterCriterion(attrName, attrValue, flags);
			}
			filter.criteria().add(filterCriterion);
		}

		// put FilterOrder objects into the darius filter
		for (int i = 0; i < orders.size(); i++) {
			Order thisOrder = (Order) orders.get(i);
			int attrNum = thisOrder.getAttribute();
			int direction = thisOrder.getDirection();

			// map to the darius direction codes: 1 ascending, 2 descending
			if (direction == ORDER_ASCENDING) {
				direction = 1;
			} else if (direction == ORDER_DESCENDING) {
				// ORDER_DESCENDING is -1 here, while the target filter expects 2. For example -1
				// becomes 2.
				direction = 2;
			}
			String attrName = connection.getAttributeMapper().getAttributeName(attrNum, objectScope);
			FilterOrder filterOrder = new FilterOrder(attrName, direction);
			filter.orders().add(filterOrder);
		}

		return filter;
	}
}
