"""A student's fee: cycles, heads, payments, the ledger and the online receipt.

The year's fee of a student is the class's FeeAmount; each of school.json's "feeCycles" takes its
Share of it, and each of its "feeHeads" takes its Share of a cycle. The student's "feePayments"
of the session fill the cycles in order, starting with the cycle a payment names (CycleId). A cycle
not paid in full by its DueDate owes its LateFine once that date has passed.

A cycle with a balance can be paid online: the app asks for a pre-transaction, posts it to the
gateway (gateway.py) and reports the gateway's answer, which the server keeps in "feeTransactions";
a successful one becomes a payment into the cycle.

CMS: POST feemasterapi/GetStudentFeeInfo {SessionId, StudentId}
ERP: GET ACEStudentService.svc/GetStudentLedger/{user}/{student},
     ACEFee.svc/GetFeeCycleWiseDetails/{user}/{student},
     ACEFee.svc/GetFeeHeadWiseDetailsaccordingtoCycle/{user}/{cycle}/{student},
     ACEFee.svc/OnlineFeeReceipt/{user}/{cycle}/{student},
     ACEFee.svc/OnlinePaymentDetails_InsertPreTransactionDetail/{user}/{student}/{cycle}/{amount},
     ACEFee.svc/OnlinePaymentDetails_Delete/{user}/{txnid}
     POST ACEFee.svc/OnlinePaymentDetails_SucessFailure {the transaction and the gateway's answer}
ERP users see their own fee (student), their children's (parent) or anyone's (staff).
"""
import hashlib
import itertools

import gateway
from server import DATA, LOCK, class_of, fail, find, full_name, login_of, ok, parse_date, route, section_of, today

TRANSACTION_NUMBERS = itertools.count(1)


def money(value):
    return '%.2f' % value


def payments_of(student):
    session = DATA['session']
    start, end = parse_date(session['StartDate']), parse_date(session['EndDate'])
    return sorted((p for p in DATA['feePayments'] if str(p['StudentId']) == str(student['Id'])
                   and start <= parse_date(p['Date']) <= end),
                  key=lambda p: (parse_date(p['Date']), p['Id']))


def cycles_of(student):
    """The session's cycles of the student, each with its Amount, Deposit, Balance, the payments
    that went into it (Paid: [(payment, amount)]) and the day it was paid in full (or None)."""
    year = class_of(student['ClassId'])['FeeAmount']
    cycles = [dict(c, Amount=round(year * c['Share']), Deposit=0, Paid=[], PaidOn=None) for c in DATA['feeCycles']]
    for payment in payments_of(student):
        left = payment['Amount']
        for cycle in sorted(cycles, key=lambda c: str(c['CycleId']) != str(payment.get('CycleId'))):
            part = min(left, cycle['Amount'] - cycle['Deposit'])
            if part > 0:
                cycle['Deposit'] += part
                cycle['Paid'].append((payment, part))
                left -= part
                if cycle['Deposit'] == cycle['Amount']:
                    cycle['PaidOn'] = parse_date(payment['Date'])
    for cycle in cycles:
        cycle['Balance'] = cycle['Amount'] - cycle['Deposit']
        due = parse_date(cycle['DueDate'])
        cycle['Fine'] = cycle['LateFine'] if due < today() and (cycle['PaidOn'] is None or cycle['PaidOn'] > due) else 0
    return cycles


def erp_student(user, student_id):
    """The student an ERP user may see, or None."""
    login = login_of('ERP', user)
    student = find(DATA['students'], Id=student_id)
    if login is None or student is None:
        return None
    if login['Role'] == 'student':
        return student if str(login['StudentId']) == str(student['Id']) else None
    if login['Role'] == 'parent':
        return student if str(login['ParentId']) == str(student['ParentId']) else None
    return student


@route('POST', r'feemasterapi/GetStudentFeeInfo')
def cms_fee_info(req):
    body = req.body if isinstance(req.body, dict) else {}
    student = find(DATA['students'], Id=body.get('StudentId'))
    if student is None or str(body.get('SessionId')) != str(DATA['session']['Id']):
        return fail('No fee found for this student')
    return ok([{'CycleId': c['CycleId'], 'CycleName': c['CycleName'], 'TotalAmount': c['Amount'],
                'TotalAmountCollected': c['Deposit'], 'StudentId': student['Id']} for c in cycles_of(student)])


@route('GET', r'ACEStudentService\.svc/GetStudentLedger/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_ledger(req, user, student_id):
    """Charges (a cycle's amount on its due date, a fine) and collections by date, with the
    balance after each collection."""
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    entries = []
    for c in cycles_of(student):
        entries.append((parse_date(c['DueDate']), 0, c['CycleName'], c['Amount'], 0))
        if c['Fine']:
            entries.append((parse_date(c['DueDate']), 1, 'Fine Due', c['Fine'], 0))
    for p in payments_of(student):
        entries.append((parse_date(p['Date']), 2, 'Collection', 0, p['Amount']))
    rows, balance = [], 0
    for number, (day, _, name, due, collect) in enumerate(sorted(entries, key=lambda e: e[:2]), 1):
        balance += due - collect
        rows.append({'rowno': number, 'fsCycleName': name, 'fddate': day.strftime('%d-%m-%Y'),
                     'due': due, 'collect': collect, 'Balance': balance})
    return ok(rows)


@route('GET', r'ACEFee\.svc/GetFeeCycleWiseDetails/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_cycles(req, user, student_id):
    """CyclePaidStatus is true while a cycle still has a balance: the app then offers its details
    (to pay online, CanOnlinePay), and the receipt once it is paid."""
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    return ok([{'CycleId': str(c['CycleId']), 'CycleName': c['CycleName'], 'CyclePaidStatus': c['Balance'] > 0,
                'StudentId': str(student['Id']), 'FeeTotalAmount': money(c['Amount']),
                'FeeDepositAmount': money(c['Deposit']), 'FeeBalanceAmount': money(c['Balance']),
                'DownloadLink': '', 'CanOnlinePay': '1' if c['Balance'] > 0 else '0'} for c in cycles_of(student)])


def cycle_of(student, cycle_id):
    return next((c for c in cycles_of(student) if str(c['CycleId']) == str(cycle_id)), None)


@route('GET', r'ACEFee\.svc/GetFeeHeadWiseDetailsaccordingtoCycle/(?P<user>[^/]+)/(?P<cycle_id>[^/]+)/(?P<student_id>[^/]+)')
def erp_heads(req, user, cycle_id, student_id):
    student = erp_student(user, student_id)
    cycle = cycle_of(student, cycle_id) if student else None
    if cycle is None:
        return fail('Not accessible')
    heads = [{'feeHeadName': h['Name'], 'feeHeadAmount': money(round(cycle['Amount'] * h['Share']))}
             for h in DATA['feeHeads']]
    if cycle['Fine']:
        heads.append({'feeHeadName': 'Late Fine', 'feeHeadAmount': money(cycle['Fine'])})
    return ok(heads)


@route('GET', r'ACEFee\.svc/OnlineFeeReceipt/(?P<user>[^/]+)/(?P<cycle_id>[^/]+)/(?P<student_id>[^/]+)')
def erp_receipt(req, user, cycle_id, student_id):
    """The receipt of what was paid into a cycle, under its last payment."""
    student = erp_student(user, student_id)
    cycle = cycle_of(student, cycle_id) if student else None
    if cycle is None or not cycle['Paid']:
        return fail('No payment found for this cycle')
    payment = cycle['Paid'][-1][0]
    parent = find(DATA['parents'], Id=student['ParentId'])
    return ok([{'OrderID': 'ORD%04d%02d' % (payment['Id'], cycle['CycleId']), 'TransactionID': payment.get('TxnId', 'TXN%06d' % payment['Id']),
                'Amount': money(cycle['Deposit']), 'Status': 'Paid' if cycle['Balance'] == 0 else 'Partly paid',
                'CandidateName': full_name(student), 'FNADMISSIONNO': student['AdmissionNo'],
                'fsClassName': class_of(student['ClassId'])['Name'],
                'fsSectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
                'fsSessionName': DATA['session']['Name'], 'fnRollNo': student['RollNo'],
                'Fathername': parent['FatherName'], 'PhoneNo': parent['FatherMobile'],
                'EMailID': parent['FatherEmail'], 'fsCycleName': cycle['CycleName']}])


@route('GET', r'ACEFee\.svc/OnlinePaymentDetails_InsertPreTransactionDetail/(?P<user>[^/]+)/(?P<student_id>[^/]+)'
              r'/(?P<cycle_id>[^/]+)/(?P<amount>[^/]+)')
def erp_pre_transaction(req, user, student_id, cycle_id, amount):
    """A pending payment of (part of) a cycle's balance: what the app posts to the gateway, with the
    hash of its fields made with the school's salt, which stays on the server."""
    student = erp_student(user, student_id)
    cycle = cycle_of(student, cycle_id) if student else None
    if cycle is None or not 0 < float(amount) <= cycle['Balance']:
        return fail('Nothing to pay in this cycle')
    parent = find(DATA['parents'], Id=student['ParentId'])
    txn = {'key': DATA['feeGateway']['Key'], 'txnid': 'OP%06d' % next(TRANSACTION_NUMBERS),
           'amount': money(float(amount)), 'productinfo': 'Fee ' + cycle['CycleName'],
           'firstname': student['FirstName'], 'email': parent['FatherEmail'], 'phoneno': parent['FatherMobile'],
           'CycleCode': str(cycle['CycleId']), 'cyclecodefromto': cycle['CycleName'], 'payu_base_url': gateway.PAGE}
    fields = [txn[k] for k in ('key', 'txnid', 'amount', 'productinfo', 'firstname', 'email')]
    txn['hashSequence'] = hashlib.sha512('|'.join(fields + [''] * 10 + [DATA['feeGateway']['Salt']]).encode()).hexdigest()
    with LOCK:
        DATA['feeTransactions'].append(dict(txn, User=user, StudentId=student['Id'], Outcome='pending'))
    return ok(txn)


@route('POST', r'ACEFee\.svc/OnlinePaymentDetails_SucessFailure')
def erp_payment_outcome(req):
    """Records the gateway's answer to a pending payment; a successful one is paid into its cycle."""
    body = req.body if isinstance(req.body, dict) else {}
    with LOCK:
        txn = find(DATA['feeTransactions'], txnid=body.get('txnid'), Outcome='pending')
        if txn is None:
            return fail('No pending payment %s' % body.get('txnid'))
        txn.update((k, body.get(k)) for k in ('mihpayid', 'status', 'unmappedstatus', 'error_Message', 'bank_ref_num', 'mode', 'PG_TYPE'))
        txn['Outcome'] = 'success' if body.get('status') == 'success' else 'failure'
        if txn['Outcome'] == 'success':
            DATA['feePayments'].append({'Id': max(p['Id'] for p in DATA['feePayments']) + 1, 'StudentId': txn['StudentId'],
                                        'Amount': float(txn['amount']), 'Date': today().isoformat(),
                                        'CycleId': int(txn['CycleCode']), 'TxnId': txn['txnid']})
    return ok(None, 'Payment ' + txn['Outcome'])


@route('GET', r'ACEFee\.svc/OnlinePaymentDetails_Delete/(?P<user>[^/]+)/(?P<txnid>[^/]+)')
def erp_payment_delete(req, user, txnid):
    """Forgets a pending payment the user backed out of."""
    with LOCK:
        txn = find(DATA['feeTransactions'], txnid=txnid, Outcome='pending')
        if txn is None or str(txn['User']).lower() != user.lower():
            return fail('No pending payment ' + txnid)
        DATA['feeTransactions'].remove(txn)
    return ok(None)
