/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * A recursive-descent parser of expressions. Binary operators are left-associative; from the lowest
 * precedence: ||, &&, the comparisons and the keyword operators of the custom operators, + -,
 * * / %, then !. A keyword operator becomes a call of its function, with its operands in order.
 */
public class ExprParser {

    private enum Kind {
        LITERAL, NAME, IDENT, SYMBOL, END
    }

    private static final class Token {

        final Kind kind;

        final ELNodeType type;

        final String text;

        final int start;

        final int end;

        Token(Kind kind, ELNodeType type, String text, int start, int end) {
            this.kind = kind;
            this.type = type;
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    private static final String SYMBOLS = "+-*/%()[],!<>:";

    private static final List<String> TWO_CHAR_SYMBOLS = List.of("==", "!=", "<=", ">=", "&&", "||");

    private static final Map<String, ELNodeType> COMPARISONS = Map.of("==", ELNodeType.EQUAL, "!=",
            ELNodeType.NOT_EQUAL, "<", ELNodeType.LOWER_THAN, "<=", ELNodeType.LOWER_OR_EQUAL, ">",
            ELNodeType.GREATER_THAN, ">=", ELNodeType.GREATER_OR_EQUAL);

    private DSLFunctions dslFunctions;

    private CustomOperators customOperators;

    private DslContent content;

    private List<Token> tokens;

    private int pos;

    public void setDslFunctions(DSLFunctions dslFunctions) {
        this.dslFunctions = dslFunctions;
    }

    public void setCustomOperators(CustomOperators customOperators) {
        this.customOperators = customOperators;
    }

    public ELNode parse(String expression) {
        content = new DslContent(expression);
        tokens = tokenize(expression);
        pos = 0;
        ELNode model = or();
        if (peek().kind != Kind.END) {
            throw unexpected(peek());
        }
        return model;
    }

    // - Tokens ...................................................................................

    private List<Token> tokenize(String s) {
        List<Token> list = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'' || c == '"') {
                i++;
                while (i < s.length() && s.charAt(i) != c) {
                    i += s.charAt(i) == '\\' ? 2 : 1;
                }
                i = closed(s, i, start);
                list.add(new Token(Kind.LITERAL, ELNodeType.STRING, s.substring(start, i), start, i));
            } else if (c == '`') {
                i = s.indexOf('`', i + 1);
                while (i > 0 && s.startsWith("``", i)) {
                    i = s.indexOf('`', i + 2);
                }
                i = closed(s, i < 0 ? s.length() : i, start);
                list.add(new Token(Kind.NAME, null, s.substring(start, i), start, i));
            } else if (Character.isDigit(c)) {
                Token number = number(s, start);
                list.add(number);
                i = number.end;
            } else if (Character.isLetter(c) || c == '_') {
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                    i++;
                }
                list.add(new Token(Kind.IDENT, null, s.substring(start, i), start, i));
            } else {
                if (i + 1 < s.length() && TWO_CHAR_SYMBOLS.contains(s.substring(i, i + 2))) {
                    i += 2;
                } else if (SYMBOLS.indexOf(c) >= 0) {
                    i++;
                } else {
                    throw error("ExprParser.unexpectedCharacter", String.valueOf(c), start, start + 1);
                }
                list.add(new Token(Kind.SYMBOL, null, s.substring(start, i), start, i));
            }
        }
        list.add(new Token(Kind.END, null, "", s.length(), s.length()));
        return list;
    }

    /**
     * Returns the offset after the closing quote at index i, or fails when there is none.
     */
    private int closed(String s, int i, int start) {
        if (i >= s.length()) {
            throw error("ExprParser.unclosed", s.substring(start, start + 1), start, s.length());
        }
        return i + 1;
    }

    /**
     * 0x0AFF is bytes; 1 integer, 1L long, 1.5F float, 1.5D or 1e3 double, 1.5 decimal.
     */
    private Token number(String s, int start) {
        int i = start;
        ELNodeType type = ELNodeType.INTEGER;
        if (s.startsWith("0x", i) || s.startsWith("0X", i)) {
            i = digits(s, i + 2, 16);
            type = ELNodeType.BYTES;
        } else {
            i = digits(s, i, 10);
            if (i + 1 < s.length() && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
                i = digits(s, i + 1, 10);
                type = ELNodeType.DECIMAL;
            }
            if (i < s.length() && Character.toLowerCase(s.charAt(i)) == 'e') {
                int j = i + 1;
                if (j < s.length() && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                    j++;
                }
                if (j < s.length() && Character.isDigit(s.charAt(j))) {
                    i = digits(s, j, 10);
                    type = ELNodeType.DOUBLE;
                }
            }
            char suffix = i < s.length() ? Character.toLowerCase(s.charAt(i)) : ' ';
            if (suffix == 'l' && type == ELNodeType.INTEGER) {
                type = ELNodeType.LONG;
            } else if (suffix == 'f') {
                type = ELNodeType.FLOAT;
            } else if (suffix == 'd') {
                type = ELNodeType.DOUBLE;
            }
            if (type == ELNodeType.LONG || suffix == 'f' || suffix == 'd') {
                i++;
            }
        }
        return new Token(Kind.LITERAL, type, s.substring(start, i), start, i);
    }

    private static int digits(String s, int i, int radix) {
        while (i < s.length() && Character.digit(s.charAt(i), radix) >= 0) {
            i++;
        }
        return i;
    }

    // - Grammar ..................................................................................

    private ELNode or() {
        ELNode left = and();
        while (accept("||")) {
            left = binary(ELNodeType.OR, left, and());
        }
        return left;
    }

    private ELNode and() {
        ELNode left = compare();
        while (accept("&&")) {
            left = binary(ELNodeType.AND, left, compare());
        }
        return left;
    }

    private ELNode compare() {
        ELNode left = additive();
        while (true) {
            ELNodeType type = peek().kind == Kind.SYMBOL ? COMPARISONS.get(peek().text) : null;
            if (type != null) {
                pos++;
                left = binary(type, left, additive());
                continue;
            }
            String operator = customOperator();
            if (operator == null) {
                return left;
            }
            left = customOperation(operator, left);
        }
    }

    private ELNode additive() {
        ELNode left = multiplicative();
        while (true) {
            if (accept("+")) {
                left = binary(ELNodeType.ADD, left, multiplicative());
            } else if (accept("-")) {
                left = binary(ELNodeType.SUBTRACT, left, multiplicative());
            } else {
                return left;
            }
        }
    }

    private ELNode multiplicative() {
        ELNode left = unary();
        while (true) {
            if (accept("*")) {
                left = binary(ELNodeType.MULTIPLY, left, unary());
            } else if (accept("/")) {
                left = binary(ELNodeType.DIVIDE, left, unary());
            } else if (accept("%")) {
                left = binary(ELNodeType.MODULO, left, unary());
            } else {
                return left;
            }
        }
    }

    private ELNode unary() {
        Token t = peek();
        if (accept("!")) {
            ELNode operand = unary();
            return new ELNode(ELNodeType.NOT, null, new Range(t.start, operand.getRange().getEnd()), operand);
        }
        return primary();
    }

    private ELNode primary() {
        Token t = tokens.get(pos++);
        switch (t.kind) {
        case LITERAL:
            return new ELNode(t.type, t.text, new Range(t.start, t.end));
        case NAME:
            return new ELNode(ELNodeType.PATH, t.text, new Range(t.start, t.end));
        case IDENT:
            return identifier(t);
        case SYMBOL:
            if (t.text.equals("(")) {
                ELNode inner = or();
                expect(")");
                return inner;
            }
            if (t.text.equals("[")) {
                List<ELNode> items = list("]");
                return new ELNode(ELNodeType.ARRAY, null, new Range(t.start, previousEnd()), items.toArray(new ELNode[0]));
            }
            Token number = peek();
            // A minus sign directly before a number is part of that literal.
            if (t.text.equals("-") && number.kind == Kind.LITERAL && number.type != ELNodeType.STRING
                    && number.type != ELNodeType.BYTES && number.start == t.end) {
                pos++;
                return new ELNode(number.type, "-" + number.text, new Range(t.start, number.end));
            }
            throw unexpected(t);
        default:
            throw unexpected(t);
        }
    }

    /**
     * true, false and null in any case are literals; a name followed by "(" is a call, and
     * java:call or java:new must be; any other name is a path.
     */
    private ELNode identifier(Token t) {
        String word = t.text.toLowerCase();
        if (word.equals("true") || word.equals("false")) {
            return new ELNode(ELNodeType.BOOLEAN, t.text, new Range(t.start, t.end));
        }
        if (word.equals("null")) {
            return new ELNode(ELNodeType.NULL, t.text, new Range(t.start, t.end));
        }
        String name = t.text;
        if (accept(":")) {
            Token second = tokens.get(pos++);
            if (second.kind != Kind.IDENT) {
                throw unexpected(second);
            }
            name = name + ":" + second.text;
            expect("(");
        } else if (!accept("(")) {
            return new ELNode(ELNodeType.PATH, t.text, new Range(t.start, t.end));
        }
        List<ELNode> args = list(")");
        return function(name, new Range(t.start, previousEnd()), args);
    }

    /**
     * Reads expressions separated by commas up to the closing symbol, which is consumed.
     */
    private List<ELNode> list(String close) {
        List<ELNode> items = new ArrayList<>();
        if (accept(close)) {
            return items;
        }
        do {
            items.add(or());
        } while (accept(","));
        expect(close);
        return items;
    }

    /**
     * Returns the custom operator whose first words come next, the longest when several do, or
     * null.
     */
    private String customOperator() {
        String found = null;
        for (String operator : customOperators.getAllOperators()) {
            if ((found == null || operator.length() > found.length()) && isNext(operator, 0)) {
                found = operator;
            }
        }
        return found;
    }

    private boolean isNext(String operatorName, int position) {
        String[] words = customOperators.getOperator(operatorName, position).toLowerCase().split(" ");
        for (int i = 0; i < words.length; i++) {
            Token t = tokens.get(Math.min(pos + i, tokens.size() - 1));
            if (t.kind != Kind.IDENT || !t.text.toLowerCase().equals(words[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * UNARY: a OP; BINARY: a OP b; TERNARY: a OP0 b OP1 c; BINARY_TERNARY: a OP0 b [OP1 c].
     */
    private ELNode customOperation(String operator, ELNode left) {
        pos += customOperators.getNbrOfCustomOp(operator, 0);
        List<ELNode> operands = new ArrayList<>(List.of(left));
        if (!customOperators.isUnaryOperator(operator)) {
            operands.add(additive());
            boolean ternary = customOperators.isTernaryOperator(operator);
            if (ternary || customOperators.isBinaryTernaryOperator(operator)) {
                if (isNext(operator, 1)) {
                    pos += customOperators.getNbrOfCustomOp(operator, 1);
                    operands.add(additive());
                } else if (ternary) {
                    throw error("ExprParser.expected", customOperators.getOperator(operator, 1), peek().start,
                            peek().end);
                }
            }
        }
        Range range = new Range(left.getRange().getStart(), previousEnd());
        return function(customOperators.getCustomOpFunctionName(operator), range, operands);
    }

    private ELNode function(String name, Range range, List<ELNode> args) {
        if (!dslFunctions.isFunction(name)) {
            throw error("ExprParser.unknownFunction", name, range.getStart(), range.getEnd());
        }
        ELNode[] children = args.toArray(new ELNode[0]);
        dslFunctions.validateArguments(content, name, children);
        return new ELNode(ELNodeType.FUNCTION, name, range, children);
    }

    private static ELNode binary(ELNodeType type, ELNode left, ELNode right) {
        return new ELNode(type, null, new Range(left.getRange().getStart(), right.getRange().getEnd()), left, right);
    }

    // - Helpers ..................................................................................

    private Token peek() {
        return tokens.get(pos);
    }

    private int previousEnd() {
        return tokens.get(pos - 1).end;
    }

    private boolean accept(String symbol) {
        if (peek().kind == Kind.SYMBOL && peek().text.equals(symbol)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String symbol) {
        if (!accept(symbol)) {
            throw error("ExprParser.expected", symbol, peek().start, peek().end);
        }
    }

    private ExprLangException unexpected(Token t) {
        return error(t.kind == Kind.END ? "ExprParser.unexpectedEnd" : "ExprParser.unexpectedToken", t.text, t.start,
                t.end);
    }

    private ExprLangException error(String msgId, String what, int start, int end) {
        return new ExprLangException(Messages.getMessage(msgId, what, String.valueOf(start)), content,
                new Range(start, end));
    }
}
