"""Stand-in for the payment gateway, a billing service that is not rebuilt here: the page the ERP
server hands out as a transaction's payu_base_url (PAGE, on the host of the app's return pages).

It takes the form the app posts to it and always answers unpaid: it sends the browser to the
form's furl with a failure status, the transaction id and a gateway payment id, as the query
name=value&... that the app reads. No data, setting or start option makes it take a payment.
"""
import itertools
import urllib.parse

from server import reply, route

PAGE = 'http://portalapi.payments.example/Fee/Payment'
PAYMENT_IDS = itertools.count(1)


@route('POST', r'Fee/Payment', host='portalapi.payments.example')
def pay(req):
    form = req.body if isinstance(req.body, dict) else {}
    if not form.get('furl') or not form.get('txnid'):
        return reply(400, 'furl and txnid are required')
    answer = {'mihpayid': '%d' % next(PAYMENT_IDS), 'status': 'failure', 'unmappedstatus': 'failed',
              'txnid': form['txnid'], 'amount': form.get('amount', ''), 'error_Message': 'Payment not received'}
    return reply(302, '', headers={'Location': form['furl'] + '?' + urllib.parse.urlencode(answer)})
